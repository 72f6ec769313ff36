/*
 * Thin wrappers over android.util.Log with one shared tag; String.valueOf makes a null message log
 * as "null" instead of passing null to Log.
 */
package com.fenterex.lib.utils;

import android.util.Log;

import com.fenterex.GlobalFlags;

/**
 * SDK log lines under GlobalFlags.defaultTag.
 */
public final class Logger {
    private Logger() {
    }

    public static void i(String msg) {
        Log.i(GlobalFlags.defaultTag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(GlobalFlags.defaultTag, String.valueOf(msg));
    }
}
