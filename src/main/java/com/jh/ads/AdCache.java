package com.jh.ads;

import android.support.annotation.Nullable;

import java.util.HashMap;

public final class AdCache {
    public static HashMap<String, HashMap<String, String>> cacheMap = new HashMap<>();

    @Nullable
    public static String getCachedValue(String channel, String key) {
        // Returns null when the channel or the key is missing. The two cases are not told apart.
        HashMap<String, String> cachedStrings = cacheMap.get(channel);
        if (cachedStrings != null) {
            return cachedStrings.get(key);
        }
        return null;
    }
}
