// Stand-in for KS's KsLoadManager (com.kwad.sdk): each load answers at once, on the main looper, with one
// placeholder ad.
package com.kwad.sdk.api;

import adstubs.Placeholder;

import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.ArrayList;
import java.util.List;

public final class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    /** The ad's template, the JSON the SDK keeps of it: here its position id. */
    private static AdTemplate template(KsScene scene) {
        // Holds only the position id, not the full ad JSON the real SDK gets from its server.
        return new AdTemplate("{\"posId\":" + scene.posId + "}");
    }

    private static <T> List<T> one(T ad) {
        List<T> ads = new ArrayList<>();
        ads.add(ad);
        return ads;
    }

    /**
     * Each load posts exactly one ad to the main looper, whatever size or adNum the scene was
     * built with, and no listener's onError is ever called.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        KsSplashScreenAd ad = new KsSplashScreenAd(template(scene));
        Placeholder.MAIN.post(() -> listener.onSplashScreenAdLoad(ad));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        List<KsFullScreenVideoAd> ads = one(new KsFullScreenVideoAd(template(scene)));
        Placeholder.MAIN.post(() -> listener.onFullScreenVideoAdLoad(ads));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        List<KsRewardVideoAd> ads = one(new KsRewardVideoAd(template(scene)));
        Placeholder.MAIN.post(() -> listener.onRewardVideoAdLoad(ads));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        List<KsFeedAd> ads = one(new KsFeedAd(template(scene)));
        Placeholder.MAIN.post(() -> listener.onFeedAdLoad(ads));
    }
}
