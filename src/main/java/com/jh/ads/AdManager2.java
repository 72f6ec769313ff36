/*
 * Keeps one shared registry of ad platform adapters and routes each show request to one of them.
 * initPlatform builds an adapter for a known name and registers it only if its SDK starts. It then
 * reloads a JSON table that maps each position number to a rotation list of indices into the
 * registered platforms. Show methods pick a provider for their fixed position through
 * pickProvider, while hide, remove and close go to every provider. Set callback before
 * initPlatform, because the adapter receives it when its SDK starts.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager2 {
    private static AdManager2 instance;

    public interface AdCallback {
        void onAdHidden(int adType);
        void onAdShown(String platform, int eventId, int adType);
        void onAdReward(String platform, int eventId, int adType);
        void onAdLoadFailed(String platform, int eventId, int adType, final int code, final String msg);
        void onAdClicked(String platform, int eventId, int adType);
        void onAdError(String platform, int eventId, int adType, final int code, final String msg);
        void onAdVideoComplete(String platform, int eventId, int adType);
        void onAdClosed(String platform, int eventId, int adType);
    }

    private AdManager2() {
    }

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    /**
     * One-shot switch: while it is set, pickProvider does not advance the rotation and rerolls a
     * pick that repeats the last platform for that position, then clears it.
     */
    public static boolean avoidRepeat = false;
    /**
     * Filled only by initPlatform, in step with loadedPlatforms, with adapters whose initSdk
     * returned true.
     */
    public HashMap<String, AdPlatform> providers = new HashMap<>();

    public AdCallback callback;

    /**
     * Example: weights for position 3 are [1, 0] and loadedPlatforms is [ks, tt]. Calls return tt,
     * then ks, then tt again once the stored counter 2 reaches the list size and wraps to 0. At
     * least one platform must be registered, since random.nextInt(0) throws; the show methods
     * guard this.
     */
    public final AdPlatform pickProvider(int position) {
        // 广告平台加载顺序
        int index = -1;
        final List<Integer> weight = weightsByPosition.get(position);

        if (weight != null && !weight.isEmpty()) {
            int which;
            if (weight.size() > 1) {
                // SparseIntArray yields 0 for a position that has never been picked.
                which = weightIndexByPosition.get(position);
                if (which >= weight.size()) {
                    which = 0;
                }
            } else {
                which = 0;
            }
            index = weight.get(which);
            if (!avoidRepeat) {
                weightIndexByPosition.put(position, which + 1);
            }
        }

        final int count = loadedPlatforms.size();
        // No weights, or an index past the registered platforms, gives a uniform random pick, e.g.
        // weights [5] with two platforms.
        if (index < 0 || index >= count) {
            index = random.nextInt(count);
        }
        String platform = loadedPlatforms.get(index);

        if (avoidRepeat) {
            avoidRepeat = false;
            final String last = lastPlatform.get(position);
            if (platform.equals(last)) {
                index = randomIndexExcept(count, index);
                platform   = loadedPlatforms.get(index);
            }
        }
        // Recorded even when avoidRepeat is off, so a later avoidRepeat pick has something to
        // compare against.
        lastPlatform.put(position, platform);
        return providers.get(platform);
    }

    /**
     * Throws if activity is null, and does nothing for a name that is already registered or is not
     * ks, tt or tx. A failed SDK start leaves the platform unregistered but still reloads the
     * weight table.
     */
    public final void initPlatform(Activity activity, String name, String adAppId, HashMap<String, String> config) {
        if (activity == null) {
            throw new RuntimeException("Please perform setActivity method first");
        }
        if (!loadedPlatforms.contains(name)) {
            AdPlatform provider;
            switch (name) {
                case "ks":
                    provider = new KsAdAdapter();
                    break;

                case "tt":
                    provider = new TtAdAdapter();
                    break;

                case "tx":
                    provider = new TencentAdProvider();
                    break;

                default:
                    return;
            }

            boolean result = provider.initSdk(activity, adAppId, callback);
            if (result) {
                // The per-platform config goes to AdCache, where TxSplashAd later reads key 1
                // under tx.
                AdCache.cacheMap.put(name, config);
                providers.put(name, provider);
                loadedPlatforms.add(name);
            }

            // 加载广告平台展示或轮训
            final String stringConfig = AdConfigStore.getConfigString("y");
            if (!TextUtils.isEmpty(stringConfig)) {
                try {
                    final JSONObject jsonObject = new JSONObject(stringConfig);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONArray array = new JSONArray(jsonObject.getString(key));

                        final List<Integer> newList = new ArrayList<>();
                        for (int i = 0; i < array.length(); ++i) {
                            newList.add(array.getInt(i));
                        }
                        weightsByPosition.put(Integer.parseInt(key), newList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sent to every registered provider, not just the one that showed the banner.
     */
    public final void hideBanner(Activity activity, int eventId) {
        for (AdPlatform provider:providers.values()) {
            provider.hideBanner(activity, eventId, callback);
        }
    }

    public final void removeFeedAd(Activity activity, int eventId) {
        for (AdPlatform provider:providers.values()) {
            provider.removeFeedAd(activity, eventId, callback);
        }
    }

    public final void closeInterstitial(Activity activity, int eventId) {
        for (AdPlatform provider:providers.values()) {
            provider.closeInterstitial(activity);
        }
    }

    public final void removeBanner(Activity activity, int eventId) {
        for (AdPlatform provider:providers.values()) {
            provider.removeBanner(activity, eventId, callback);
        }
    }

    private List<String> loadedPlatforms = new ArrayList<>();
    private Random random = new Random();
    private SparseArray<List<Integer>> weightsByPosition = new SparseArray<>();
    private SparseIntArray weightIndexByPosition = new SparseIntArray();
    private SparseArray<String> lastPlatform = new SparseArray<>();

    /**
     * Returns a random index other than exceptIndex. With one platform, or with exceptIndex out of
     * range, it returns 0, so a count of 1 repeats the same platform.
     */
    private int randomIndexExcept(int count, int exceptIndex) {
        int index = 0;
        if (count > 1 && count > exceptIndex) {
            do {
                index   = random.nextInt(count);
            } while (index == exceptIndex);
        }
        return index;
    }

    /**
     * Position numbers used by the show methods: 2 banner, 3 interstitial, 4 full-screen video, 5
     * reward video, 6 feed.
     */
    public final void showBanner(@NonNull Activity activity, int eventId, int width, int gravity, int margin) {
        if (providers.size() > 0) {
            pickProvider(2).showBanner(activity, eventId, width, gravity, margin, callback);
        }
    }

    public final void showFeedAd(Activity activity, int eventId, int width, int gravity, int margin) {
        if (providers.size() > 0) {
            pickProvider(6).showFeedAd(activity, eventId, width, gravity, margin, callback);
        }
    }

    public final void showInterstitial(Activity activity, int eventId) {
        if (providers.size() > 0) {
            pickProvider(3).showInterstitial(activity, eventId, callback);
        }
    }

    public final void showFullScreenVideo(Activity activity, int eventId) {
        if (providers.size() > 0) {
            pickProvider(4).showFullScreenVideo(activity, eventId, callback);
        }
    }

    public final void showRewardVideo(Activity activity, int eventId) {
        if (providers.size() > 0) {
            pickProvider(5).showRewardVideo(activity, eventId, callback);
        }
    }
}
