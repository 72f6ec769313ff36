/*
 * Holds process-wide ad settings: a field map for each ad type in cache, and a JSON config, read
 * through lookups that fall back to a caller default or to null. The fields are public and are
 * only read in this class.
 */
package com.jh.ads;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;

import org.json.JSONObject;

public final class AdConfigStore {
    public static SparseArray<HashMap<String,Object>> cache = new SparseArray<>();
    public static SparseIntArray intCache = new SparseIntArray();
    public static boolean initialized = false;

    public static JSONObject config;

    public static int  getCachedInt( int type , String fieldName , int defaultValue ) {
        // 从这个广告的缓存中拿参数。
        HashMap<String,Object> map = cache.get( type );
        if ( map != null ) {
            Object value = map.get( fieldName );
            if ( value instanceof Integer ) {
                // Only an Integer replaces the default; a missing type, a missing field or a value
                // of another type, such as a Long or String, returns defaultValue unchanged.
                defaultValue = (int)value;
            }
        }
        return defaultValue;
    }

    public static String getCachedString( int type , String fieldName , String defaultValue ) {
        // 从这个广告的缓存中拿参数。
        HashMap<String,Object> map = cache.get( type );
        if ( map != null ) {
            Object value = map.get( fieldName );
            if ( value instanceof String ) {
                return (String)value;
            }
        }
        return defaultValue;
    }

    public static String  getConfigString( String key ) {
        if (config != null) {
            // An absent key gives null, and a non-string value comes back as its string form.
            return config.optString(key, null);
        }
        return null;
    }
}
