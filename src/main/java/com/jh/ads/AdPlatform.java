/*
 * Declares the operations an ad platform must provide for an activity: SDK setup, preloading,
 * splash, banner, feed, interstitial, full-screen, reward and exit ads, and cleanup on destroy.
 * Most take loosely typed varargs whose meaning each implementation defines.
 */
package com.jh.ads;

import android.app.Activity;

public interface AdPlatform {

    void preloadAds(Activity activity);

    /**
     * Only initSdk returns a value; every other operation is void.
     */
    boolean initSdk(Activity activity, Object... params);

    void closeInterstitial(Activity activity);

    void removeFeedAd(Activity activity, Object... params);

    void startSplashActivity(Activity activity, Object... params);

    void onActivityDestroy(Activity activity);

    void showFullScreenVideo(Activity activity, Object... params);

    void showFeedAd(Activity activity, Object... params);

    void showBanner(Activity activity, Object... params);

    void showRewardVideo(Activity activity, Object... params);

    void removeBanner(Activity activity, Object... params);

    void hideBanner(Activity activity, Object... params);

    void showInterstitial(Activity activity, Object... params);

    void showExitAd(Activity activity, Object... params);

}
