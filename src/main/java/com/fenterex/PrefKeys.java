package com.fenterex;

/**
 * SharedPreferences file and key of PurchaseTracker's launch counter.
 */
final class PrefKeys {
    static final String FILE_NAME = "ls_dmp_launch";
    static final String COUNT_KEY = "launch_count";
}
