/*
 * Adapts a generic ad-platform interface to the GDT SDK. Each show or load method reads an ad unit
 * id from AdCache under platform "tx" and a slot key, then unpacks its positional Object arguments
 * by cast and passes them to a per-format singleton manager. initSdk sets the instance's
 * initialized flag, and preloadAds does nothing until that flag is true. Per-activity helpers live
 * in maps on those singletons, keyed by the Activity; onActivityDestroy destroys them and removes
 * the entries. The two fields are that flag and one NativeAdController shared by every showExitAd
 * call.
 */
package com.jh.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.my.lib.view.activity.SplashActivity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTADManager;

/**
 * 腾讯广告平台实现
 * <p>
 * 封装腾讯 GDT SDK，实现统一的 AdPlatform 接口。
 * 通过 {@link #initSdk(Activity, Object...)} 验证 GDT SDK 是否在 classpath 中。
 */
public final class TencentAdProvider implements AdPlatform {

    /** 标记 SDK 是否已初始化 */
    private boolean initialized = false;
    /** 原生广告控制器（延迟初始化） */
    private NativeAdController controller;

    // ========================================================================
    // 初始化
    // ========================================================================

    /**
     * SDK 初始化成功后，预加载插屏与激励视频广告。
     */
    @Override
    public void preloadAds(Activity activity) {
        // Preloading is a no-op until initSdk has succeeded on this instance.
        if (initialized) {
            ActivityAdManager2 adManager = ActivityAdManager2.getInstance();
            // Key "3" must stay the same as in showInterstitial, "4" as in showFullScreenVideo, and
            // "5" as in showRewardVideo, or the preloaded ads go unused.
            String interstitialId = AdCache.getCachedValue("tx", "3");
            // Keep one helper per activity and cache it in handlers, so showInterstitial,
            // closeInterstitial and onActivityDestroy all reach the same instance.
            InterstitialAdHelper adHelper = adManager.handlers.get(activity);
            // On the first preload for an activity no helper is registered yet, so one is created
            // and stored. Later preloads reuse it and just load again.
            if (adHelper == null) {
                adHelper = new InterstitialAdHelper(activity);
                adManager.handlers.put(activity, adHelper);
            }
            adHelper.loadAd(interstitialId, false);

            // Same lookup-or-create pattern for slot "4", but kept in NativeAdManager.managers,
            // the map that onActivityDestroy clears for this activity.
            NativeAdManager nativeAdManager = NativeAdManager.getInstance();
            String nativeId = AdCache.getCachedValue("tx", "4");
            InterstitialAdManager interstitialManager = nativeAdManager.managers.get(activity);
            if (interstitialManager == null) {
                interstitialManager = new InterstitialAdManager(activity);
                nativeAdManager.managers.put(activity, interstitialManager);
            }
            interstitialManager.loadAd(nativeId, false);

            // Reward video keeps no per-activity entry here; slot "5" is loaded straight through
            // the singleton.
            RewardVideoManager.getInstance().loadAd(activity, AdCache.getCachedValue("tx", "5"), false);
        }
    }

    /**
     * 验证 GDT SDK 是否存在于 classpath，并执行 SDK 初始化。
     * 若 SDK 不存在，返回 false。
     */
    @Override
    public boolean initSdk(Activity activity, Object... initArgs) {
        // initArgs[1] is cast before anything else, so callers must pass at least two arguments:
        // the app id first, then a callback or null. Fewer arguments throw
        // ArrayIndexOutOfBoundsException.
        AdManager2.AdCallback cb = (AdManager2.AdCallback) initArgs[1];

        // Probes for the SDK class by name; when it is absent the method returns false before
        // GDTADManager is touched.
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
        } catch (ClassNotFoundException e) {
            if (cb != null) {
                e.getMessage();
                e.getMessage();
            }
            return false;
        }

        String appId = (String) initArgs[0];
        // A null or empty app id returns false without calling the SDK.
        if (!TextUtils.isEmpty(appId)) {
            // When the SDK already reports itself initialized, the && short-circuits, initWith is
            // skipped and the flag keeps its value. The instance that succeeded earlier returns
            // true again, while a fresh instance returns false and its preloadAds stays a no-op.
            if (!GDTADManager.getInstance().isInitialized()
                    && GDTADManager.getInstance().initWith(activity, appId)) {
                initialized = true;
            }
            return initialized;
        }
        return false;
    }

    // ========================================================================
    // 闪屏
    // ========================================================================

    /**
     * 启动腾讯闪屏广告全屏页面。
     * 通过 {@link SplashActivity} 以独立 Activity 呈现。
     */
    @Override
    public void startSplashActivity(Activity activity, Object... showArgs) {
        // showArgs[0] is unboxed through Integer, so a null throws NullPointerException and a Long
        // throws ClassCastException.
        int timeout = (int) showArgs[0];
        activity.startActivity(SplashActivity.createIntent(activity, "tx", timeout));
    }

    // ========================================================================
    // 横幅
    // ========================================================================

    /**
     * 加载腾讯横幅广告（使用本地 BannerAdHolder 适配器）。
     */
    @Override
    public void showBanner(Activity activity, Object... adArgs) {
        // Slot "2" holds the banner id. adArgs must be width, height, gravity and offsetY as
        // Integers at indices 0 to 3, with the callback at index 4.
        String adId = AdCache.getCachedValue("tx", "2");
        int width = (int) adArgs[0];
        int height = (int) adArgs[1];
        int gravity = (int) adArgs[2];
        int offsetY = (int) adArgs[3];
        AdManager2.AdCallback cb = (AdManager2.AdCallback) adArgs[4];
        AdManager.getInstance().show(activity, adId, width, height, gravity, offsetY, cb);
    }

    /**
     * 隐藏/销毁腾讯横幅广告（使用本地 BannerAdHolder 适配器）。
     */
    @Override
    public void removeBanner(Activity activity, Object... hideArgs) {
        AdManager bannerManager = AdManager.getInstance();
        // Only hideArgs[1], the callback, is read; index 0 is ignored, but the array still needs
        // two elements. The holder is destroyed while its map entry stays until onActivityDestroy.
        AdManager2.AdCallback cb = (AdManager2.AdCallback) hideArgs[1];
        BannerAdHolder bannerHolder = bannerManager.managers.get(activity);
        if (bannerHolder != null) {
            bannerHolder.destroy(cb);
        }
    }

    // ========================================================================
    // 横幅 / 原生广告 公共
    // ========================================================================

    /**
     * 通知 BannerAdHolder 适配器恢复广告。
     */
    @Override
    public void hideBanner(Activity activity, Object... resumeArgs) {
        AdManager bannerManager = AdManager.getInstance();
        // Same argument layout as removeBanner, but it calls hide instead of destroy; neither
        // method removes the map entry.
        AdManager2.AdCallback cb = (AdManager2.AdCallback) resumeArgs[1];
        BannerAdHolder bannerHolder = bannerManager.managers.get(activity);
        if (bannerHolder != null) {
            bannerHolder.hide(cb);
        }
    }

    // ========================================================================
    // 信息流广告（AdHelperManager）
    // ========================================================================

    /** 加载信息流广告 */
    @Override
    public void showFeedAd(Activity activity, Object... loadArgs) {
        // Key "6" is the same one the NativeAdController in showExitAd loads.
        String adId = AdCache.getCachedValue("tx", "6");
        // loadArgs follows the banner layout: four Integers, then the callback at index 4.
        AdHelperManager.getInstance().loadAd(activity, adId,
                (int) loadArgs[0], (int) loadArgs[1],
                (int) loadArgs[2], (int) loadArgs[3],
                (AdManager2.AdCallback) loadArgs[4]);
    }

    /** 释放信息流广告 */
    @Override
    public void removeFeedAd(Activity activity, Object... releaseArgs) {
        // releaseArgs is not read; this is the same release that onActivityDestroy performs.
        AdHelperManager.getInstance().release(activity);
    }

    // ========================================================================
    // 插屏
    // ========================================================================

    /**
     * 展示腾讯原生广告插屏广告（使用 {@link NativeAdController} 控制器）。
     */
    @Override
    public void showExitAd(Activity activity, Object... intArgs) {
        if (controller == null) {
            // The controller is built with the activity passed in. Later calls reuse it whatever
            // activity they pass, until onActivityDestroy drops it with its activity.
            controller = new NativeAdController(activity, AdCache.getCachedValue("tx", "6"));
        }
        // A call made while the ad is showing is ignored, so it cannot reset the event id or
        // replace the listener.
        if (!controller.isShowing()) {
            // intArgs[0] is the event id and intArgs[1] the callback; each setter returns the
            // controller, so the calls chain into show.
            controller.setEventId((int) intArgs[0])
                    .setListener((AdManager2.AdCallback) intArgs[1])
                    .show();
        }
    }

    // ========================================================================
    // ActivityAdManager2
    // ========================================================================

    /**
     * 通过 ActivityAdManager2 请求腾讯广告。
     */
    @Override
    public void showInterstitial(Activity activity, Object... actArgs) {
        String adId = AdCache.getCachedValue("tx", "3");
        // actArgs[0] is the request id and actArgs[1] the callback; both casts run before
        // requestAd, so a wrong type fails here.
        int reqId = (int) actArgs[0];
        ActivityAdManager2.getInstance().requestAd(activity, adId, reqId, (AdManager2.AdCallback) actArgs[1]);
    }

    // ========================================================================
    // NativeAdManager
    // ========================================================================

    /**
     * 通过 NativeAdManager 展示腾讯广告。
     */
    @Override
    public void showFullScreenVideo(Activity activity, Object... nativeArgs) {
        String adId = AdCache.getCachedValue("tx", "4");
        // Uses slot "4", the same one preloadAds loads into NativeAdManager; nativeArgs has the
        // request id and callback layout of showInterstitial.
        int reqId = (int) nativeArgs[0];
        NativeAdManager.getInstance().showAd(activity, adId, reqId, (AdManager2.AdCallback) nativeArgs[1]);
    }

    // ========================================================================
    // 激励视频广告
    // ========================================================================

    /**
     * 加载腾讯激励视频广告（使用 {@link RewardVideoManager}）。
     */
    @Override
    public void showRewardVideo(Activity activity, Object... rewardArgs) {
        String adId = AdCache.getCachedValue("tx", "5");
        // Uses slot "5" with loadNext rather than the loadAd used in preloadAds; same request id
        // and callback layout.
        int reqId = (int) rewardArgs[0];
        RewardVideoManager.getInstance().loadNext(activity, adId, reqId, (AdManager2.AdCallback) rewardArgs[1]);
    }

    // ========================================================================
    // 关闭 / 销毁
    // ========================================================================

    /**
     * 销毁 ActivityAdManager2 中已展示的广告。
     */
    @Override
    public void closeInterstitial(Activity activity) {
        ActivityAdManager2 adManager = ActivityAdManager2.getInstance();
        // Only destroyShownAds is called; the helper stays in handlers and its readyAds list is
        // not touched here, unlike in onActivityDestroy.
        InterstitialAdHelper adHelper = adManager.handlers.get(activity);
        if (adHelper != null) {
            adHelper.destroyShownAds();
        }
    }

    /**
     * 释放腾讯所有广告资源。
     * 遍历 AdManager、AdHelperManager、ActivityAdManager2、NativeAdManager，
     * 以及清除 NativeAdController 中的展示视图和广告引用。
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        // 横幅广告适配器
        AdManager bannerManager = AdManager.getInstance();
        BannerAdHolder bannerHolder = bannerManager.managers.get(activity);
        if (bannerHolder != null) {
            // Passes a null callback because no caller waits on teardown. The entry is removed
            // below even when no holder existed.
            bannerHolder.destroy(null);
        }
        bannerManager.managers.remove(activity);

        // 信息流广告适配器
        AdHelperManager.getInstance().release(activity);

        // ActivityAdManager2 中的插屏广告
        ActivityAdManager2 adManager = ActivityAdManager2.getInstance();
        // Teardown order: shown ads first, then each ready but unshown ad is closed and destroyed,
        // skipping null entries. The list is then cleared, so the helper holds no ad objects when
        // its entry is removed.
        InterstitialAdHelper adHelper = adManager.handlers.get(activity);
        if (adHelper != null) {
            adHelper.destroyShownAds();
            for (UnifiedInterstitialAD ad : adHelper.readyAds) {
                if (ad != null) {
                    ad.close();
                    ad.destroy();
                }
            }
            adHelper.readyAds.clear();
        }
        adManager.handlers.remove(activity);

        // NativeAdManager 中的插屏广告
        InterstitialAdManager interstitialManager = NativeAdManager.getInstance().managers.get(activity);
        if (interstitialManager != null) {
            interstitialManager.releaseShownAds();
            // Same close-and-destroy pass over the ready ads of NativeAdManager's per-activity
            // manager, then the list is cleared and the entry removed.
            for (UnifiedInterstitialAD ad : interstitialManager.readyAds) {
                if (ad != null) {
                    ad.close();
                    ad.destroy();
                }
            }
            interstitialManager.readyAds.clear();
        }
        NativeAdManager.getInstance().managers.remove(activity);

        // 原生广告控制器
        if (controller != null && (controller.activityRef.get() == activity)) {
            // The current ad view is destroyed before the content layout's children are removed.
            if (controller.currentAdView != null) {
                controller.currentAdView.destroy();
            }
            if (controller.contentLayout != null && controller.contentLayout.getChildCount() > 0) {
                controller.contentLayout.removeAllViews();
            }
            // Each view in adViews is destroyed, skipping nulls. Nulling the controller makes the
            // next showExitAd build a new one with the activity it is given.
            for (NativeExpressADView view : controller.adViews) {
                if (view != null) {
                    view.destroy();
                }
            }
            controller.adViews.clear();
            controller = null;
        }
    }
}
