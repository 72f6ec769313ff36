/*
 * Turns string payloads from five WebCallback callbacks into shared ad state. onShow replaces
 * IP.adRequests with one string map per object in a JSON array. onDismiss merges per-id field maps
 * and their "s" values into the AdConfigStore caches. onReward replaces AdConfigStore.config,
 * onError stores a flag and may call prepareAds, and onClick passes the raw payload to
 * WebFloatWindowManager. Every callback ignores null or empty payloads, and the parsing callbacks
 * catch malformed JSON so earlier state is kept.
 */
package com.jh.ads;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.my.show.ad.IP;
import com.fenterex.lib.CoreData;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigParser extends WebCallback {

    @Override
    public final void onShow(@Nullable String payload) {
        if (!TextUtils.isEmpty(payload)) {
            try {
                final JSONArray array = new JSONArray(payload);
                // The list is cleared only after the payload parses as an array, so a payload that
                // is not an array leaves the previous requests in place. Elements that are not
                // objects are skipped.
                IP.adRequests.clear();
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        final Iterator<String> keys = jsonObject.keys();
                        final HashMap<String, String> request = new HashMap<>();
                        while (keys.hasNext()) {
                            final String key = keys.next();
                            // Each value is stored as its string form, so numbers and nested
                            // objects end up as text.
                            request.put(key, jsonObject.optString(key));
                        }
                        IP.adRequests.add(request);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onDismiss(@Nullable String payload) {
        if (!TextUtils.isEmpty(payload)) {
            try {
                final JSONObject jsonObject = new JSONObject(payload);
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    // Each key has its own try, so one bad entry is logged and skipped while the
                    // rest are still stored. A key such as "abc" fails parseInt, and a value that
                    // is not an object fails getJSONObject.
                    try {
                        final String key = keys.next();
                        final JSONObject eventConfig = jsonObject.getJSONObject(key);
                        final Iterator<String> fieldKeys = eventConfig.keys();
                        final HashMap<String, Object> keyValueMap = new HashMap<>();
                        while (fieldKeys.hasNext()) {
                            final String fieldKey = fieldKeys.next();
                            keyValueMap.put(fieldKey, eventConfig.opt(fieldKey));
                        }
                        // Entries are merged, not cleared: an id that is already cached is
                        // overwritten and other ids stay. intCache gets field "s" as an int, or 0
                        // when it is absent.
                        AdConfigStore.cache.put(Integer.parseInt(key), keyValueMap);
                        AdConfigStore.intCache.put(Integer.parseInt(key), jsonObject.getJSONObject(key).optInt("s"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void onClick(@Nullable String payload) {
        if (!TextUtils.isEmpty(payload)) {
            WebFloatWindowManager.getInstance().show(CoreData.getInstance().getActivity(), payload);
        }
    }

    @Override
    public final void onError(@Nullable String parame) {
        if (!TextUtils.isEmpty(parame)) {
            try {
                // getInt throws when the key is missing or not numeric, and then nothing is
                // prepared or stored. Any value other than 2 stores false.
                final boolean pull = new JSONObject(parame).getInt(AdConstants.typeKey) == 2;
                if (pull) {
                    AdController2.getInstance().prepareAds();
                }
                if (IP.currentActivity != null && IP.currentActivity.get() != null) {
                    IP.currentActivity.get().getApplicationContext().getSharedPreferences(AdConstants.prefsName, 0).edit().putBoolean(AdConstants.typeKey, pull).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onReward(@Nullable String payload) {
        if (!TextUtils.isEmpty(payload)) {
            try {
                AdConfigStore.config = new JSONObject(payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
