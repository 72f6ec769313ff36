/*
 * Static helpers that read and write single values in the app's private SharedPreferences file
 * named by PrefConfig.PREF_FILE. Each call looks the file up again from the Context it is given.
 */
package com.fenterex;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * A missing key reads as 0 here and in getLong2. A key stored under another type throws
     * ClassCastException, as SharedPreferences does.
     */
    public static int getInt2(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public static long getLong2(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0L);
    }

    /**
     * def is returned only when the key is absent; a stored value wins, even an empty one.
     */
    public static String getString2(Context context, String key, String def) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        return preferences.getString(key, def);
    }

    /**
     * Writes with commit(), which persists synchronously before returning. The value is stored
     * when the call ends, but the caller's thread waits for the write. putInt, putString and
     * putBoolean work the same way.
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static boolean getBoolean2(Context context, String key, boolean def) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PrefConfig.PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }
}
