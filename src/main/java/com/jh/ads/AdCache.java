package com.jh.ads;

import android.support.annotation.Nullable;

import java.util.HashMap;

public final class AdCache {
    public static HashMap<String, HashMap<String, String>> cacheMap = new HashMap<>();

    @Nullable
    public static String getCachedValue(String platform, String key) {
        // Returns null when the platform or the key is missing. The two cases are not told apart.
        HashMap<String, String> cachedStrings = cacheMap.get(platform);
        if (cachedStrings != null) {
            return cachedStrings.get(key);
        }
        return null;
    }
}
