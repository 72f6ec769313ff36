package com.jh.ads;

import android.app.Activity;

public interface AdPlatform {

    void initAds(Activity activity);

    boolean initSdk(Activity activity, Object... params);

    void clickDislikeIcon(Activity activity);

    void setSplashListener(Activity activity, Object... params);

    void startSplashActivity(Activity activity, Object... params);

    void onActivityDestroy(Activity activity);

    void showDrawAd(Activity activity, Object... params);

    void showFeedAd(Activity activity, Object... params);

    void showExpressFeed(Activity activity, Object... params);

    void showExpressBanner(Activity activity, Object... params);

    void setFeedListener(Activity activity, Object... params);

    void setRewardListener(Activity activity, Object... params);

    void showRewardVideo(Activity activity, Object... params);

    void showInterstitial(Activity activity, Object... params);

}
