package com.fenterex;

/**
 * Name of the SharedPreferences file that SpUtils reads and writes.
 */
public final class PrefConfig {
    public static final String PREF_FILE = "ls_sdk_prefs";
}
