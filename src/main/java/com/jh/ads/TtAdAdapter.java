/*
 * Implements AdPlatform for the ByteDance open ad SDK. Each request goes to a per-type manager
 * singleton, with a slot id read from AdCache under "tt" plus a slot number: "2" banner, "3"
 * interstitial, "4" full-screen video, "5" reward video, "6" feed and exit ad. initSdk must
 * succeed first, because it sets the static flag that gates preloadAds and getAdManager. Arguments
 * arrive as untyped varargs that each method casts by position, usually an Integer event id and an
 * AdCallback. onActivityDestroy releases the loaders kept for one activity.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.my.lib.view.activity.SplashActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class TtAdAdapter implements AdPlatform {

    /**
     * Static, so it holds for every adapter instance. It is set after TTAdSdk.init is called and
     * never reset.
     */
    private static boolean initialized;
    /**
     * The exit-ad dialog is shared across activities. It is created lazily in showExitAd and
     * cleared in onActivityDestroy for the activity it was built with.
     */
    private InterstitialDialog interstitialDialog;

    public static TTAdManager getAdManager() {
        // Throws instead of handing out the SDK manager before initSdk has succeeded.
        if (initialized) {
            return TTAdSdk.getAdManager();
        }
        throw new RuntimeException("TTAdSdk is not init, please check.");
    }

    @Override
    public void preloadAds(Activity activity) {
        // Before initSdk succeeds this silently does nothing, so no ad type is preloaded.
        if (initialized) {
            AdActivityRegistry.getInstance().loadAd(activity, AdCache.getCachedValue("tt", "2"));
            RewardAdManager.getInstance().loadAd(activity, AdCache.getCachedValue("tt", "3"));
            FullScreenVideoManager.getInstance().loadAd(activity, AdCache.getCachedValue("tt", "4"), false);
            TtRewardVideoManager.getInstance().loadAd(activity, AdCache.getCachedValue("tt", "5"), false);
        }
    }

    @Override
    public boolean initSdk(Activity activity, Object... args) {
        // args[1] must be an AdCallback or null, and args[0] the app id string. Fewer than two
        // arguments throws ArrayIndexOutOfBoundsException here, before any check.
        AdManager2.AdCallback callback = (AdManager2.AdCallback) args[1];
        try {
            // Probes for the SDK class so that a build without the SDK returns false here.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                e.getMessage();
                e.getMessage();
            }
            return false;
        }
        String appId = (String) args[0];
        // A null or empty app id returns false and leaves the SDK uninitialised.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // Init runs once per process. A later call with a different app id keeps the first
        // configuration and still returns true.
        if (!initialized) {
            TTAdSdk.init(activity, new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true) // 使用TextureView控件播放视频
                    .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                    .directDownloadNetworkType(4, 3) // 允许直接下载的网络状态集合
                    .supportMultiProcess(true) // 是否支持多进程
                    .needClearTaskReset()
                    .build());
            initialized = true;
        }
        return initialized;
    }

    @Override
    public void closeInterstitial(final Activity activity) {
        // The interstitial's loader is kept in RewardAdManager's per-activity map. Without a
        // loader or a current ad there is nothing to close.
        NativeExpressAdManager manager = RewardAdManager.getInstance().managers.get(activity);
        if (null == manager) {
            return;
        }
        TTNativeExpressAd ad = manager.currentAd;
        if (ad == null) {
            return;
        }
        // Find the dislike icon among the ad's fields and click it
        try {
            Class<?> adClass = ad.getClass();
            // Only fields declared on the ad's runtime class are checked, not inherited ones.
            // Non-public fields are opened first, and the first ImageView with the
            // tt_insert_dislike_icon_img id is clicked. If none matches, nothing happens.
            for (Field f : adClass.getDeclaredFields()) {
                if (!Modifier.isPublic(f.getModifiers())) {
                    f.setAccessible(true);
                }
                Object obj = f.get(ad);
                if (obj instanceof ImageView) {
                    if (((ImageView) obj).getId() == ResourceUtils.getResourceId(manager.activity, "id", "tt_insert_dislike_icon_img")) {
                        ((ImageView) obj).performClick();
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // A reflection failure is only printed, and the interstitial stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void startSplashActivity(Activity activity, Object... args) {
        // args[0] must be an Integer. It is passed with the "tt" platform tag to build the splash
        // intent.
        Intent intent = SplashActivity.createIntent(activity, "tt", (Integer) args[0]);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Each of the three registries is handled the same way: the loader's ads are destroyed,
        // then the activity's entry is removed, even when no loader exists.
        ActivityAdManager3 splashManager = ActivityAdManager3.getInstance();
        ExpressBannerHolder splashLoader = splashManager.activityMap.get(activity);
        if (splashLoader != null) {
            splashLoader.destroy();
        }
        splashManager.activityMap.remove(activity);

        RewardAdManager rewardManager = RewardAdManager.getInstance();
        NativeExpressAdManager rewardLoader = rewardManager.managers.get(activity);
        if (rewardLoader != null) {
            if (rewardLoader.currentAd != null) {
                rewardLoader.currentAd.destroy();
            }
            // Cached ads are destroyed and the list emptied, so the loader holds no destroyed ads.
            for (TTNativeExpressAd ad : rewardLoader.adList) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            rewardLoader.adList.clear();
        }
        rewardManager.managers.remove(activity);

        AdActivityRegistry registry = AdActivityRegistry.getInstance();
        ExpressBannerAd feedLoader = registry.activityAds.get(activity);
        if (feedLoader != null) {
            // The shown ad is removed and destroyed first, then the cached ones.
            feedLoader.destroy(null);
            for (TTNativeExpressAd ad : feedLoader.adCache) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            feedLoader.adCache.clear();
        }
        registry.activityAds.remove(activity);

        // The interstitial is cleaned only if it was built for this activity. Its ads are destroyed
        // and the dialog is dropped, so the next show builds one for the activity that asks.
        if (this.interstitialDialog != null && this.interstitialDialog.activityRef.get() == activity) {
            InterstitialDialog dialog = this.interstitialDialog;
            for (TTNativeExpressAd ad : dialog.pendingAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            dialog.pendingAds.clear();
            this.interstitialDialog = null;
        }
    }

    @Override
    public void showFeedAd(Activity activity, Object... args) {
        // args[0] to args[3] must be Integers and args[4] an AdCallback. They are passed to
        // requestAd in the same order.
        ActivityAdManager3.getInstance().requestAd(activity, AdCache.getCachedValue("tt", "6"),
                (Integer) args[0],
                (Integer) args[1],
                (Integer) args[2],
                (Integer) args[3],
                (AdManager2.AdCallback) args[4]
        );
    }

    @Override
    public void showBanner(Activity activity, Object... args) {
        // Uses the same argument layout as showFeedAd, but loads from the banner slot "2".
        AdActivityRegistry.getInstance().show(activity,
                AdCache.getCachedValue("tt", "2"),
                (Integer) args[0],
                (Integer) args[1],
                (Integer) args[2],
                (Integer) args[3],
                (AdManager2.AdCallback) args[4]
        );
    }

    @Override
    public void removeBanner(Activity activity, Object... args) {
        // Only args[1], the callback, is read. The loader is destroyed but stays registered until
        // onActivityDestroy removes it.
        AdActivityRegistry registry = AdActivityRegistry.getInstance();
        AdManager2.AdCallback callback = (AdManager2.AdCallback) args[1];
        ExpressBannerAd loader = registry.activityAds.get(activity);
        if (loader != null) {
            loader.destroy(callback);
        }
    }

    @Override
    public void removeFeedAd(Activity activity, Object... args) {
        // This calls hide on the holder, not destroy, and the holder stays in activityMap for
        // later requests.
        ActivityAdManager3 manager = ActivityAdManager3.getInstance();
        AdManager2.AdCallback callback = (AdManager2.AdCallback) args[1];
        ExpressBannerHolder loader = manager.activityMap.get(activity);
        if (loader != null) {
            loader.hide(callback);
        }
    }

    @Override
    public void showExitAd(Activity activity, Object... args) {
        // Created with the activity passed and slot "6". Later calls reuse it, whichever activity
        // they pass, until onActivityDestroy drops it with its activity.
        if (interstitialDialog == null) {
            interstitialDialog = new InterstitialDialog(activity, AdCache.getCachedValue("tt", "6"));
        }
        // A call while the dialog is showing is ignored. Otherwise the event id (args[0]) and
        // listener (args[1]) are reapplied before each show.
        if (!interstitialDialog.isShowing()) {
            interstitialDialog.setEventId((Integer) args[0])
                    .setListener((AdManager2.AdCallback) args[1])
                    .show()
            ;
        }
    }

    @Override
    public void showInterstitial(Activity activity, Object... args) {
        // args[0] must be an Integer and args[1] an AdCallback. The same loader map is used by
        // closeInterstitial.
        RewardAdManager.getInstance().showAd(activity, AdCache.getCachedValue("tt", "3"),
                (Integer) args[0],
                (AdManager2.AdCallback) args[1]
        );
    }

    @Override
    public void hideBanner(Activity activity, Object... args) {
        AdActivityRegistry registry = AdActivityRegistry.getInstance();
        AdManager2.AdCallback callback = (AdManager2.AdCallback) args[1];
        // Hides the express banner of this activity. Nothing happens if no banner was loaded for
        // it.
        ExpressBannerAd loader = registry.activityAds.get(activity);
        if (loader != null) {
            loader.hide(callback);
        }
    }

    @Override
    public void showFullScreenVideo(Activity activity, Object... args) {
        // Same argument layout as showInterstitial, with slot "4".
        FullScreenVideoManager.getInstance().showAd(activity, AdCache.getCachedValue("tt", "4"),
                (Integer) args[0],
                (AdManager2.AdCallback) args[1]
        );
    }

    @Override
    public void showRewardVideo(Activity activity, Object... args) {
        // Same argument layout as showInterstitial, with slot "5".
        TtRewardVideoManager.getInstance().showAd(activity, AdCache.getCachedValue("tt", "5"),
                (Integer) args[0],
                (AdManager2.AdCallback) args[1]
        );
    }
}
