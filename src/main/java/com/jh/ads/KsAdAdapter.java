/*
 * Connects the AdPlatform calls to the KsAdSDK ad managers. Each show, hide or remove call unpacks
 * positional arguments from its varargs array, reads a placement id from AdCache under "ks" and a
 * per-format key, and forwards both to a singleton manager. Those managers hold per-activity state
 * in maps keyed by Activity; onActivityDestroy empties them. initSdk has to succeed before
 * preloadAds loads anything, and it records that through a static flag. The exit dialog is the
 * only state kept on the instance.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.my.lib.view.activity.SplashActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.fenterex.lib.CoreData;

public final class KsAdAdapter implements AdPlatform {
    /**
     * Static, so it is shared by every adapter instance. Only initSdk sets it, and preloadAds
     * preloads nothing until it is true.
     */
    public static boolean sdkInitialized = false;
    private KsFeedDialog dialog;

    /**
     * Expects four ints at arg[0]..arg[3] and the callback at arg[4]. Too few elements throws
     * ArrayIndexOutOfBoundsException, and a null or non-Integer int slot fails when it is cast and
     * unboxed.
     */
    @Override
    public void showBanner(Activity activity, Object... arg) {
        DialogManager.getInstance().show(activity,
                AdCache.getCachedValue("ks", "2"),
                (int) arg[0], (int) arg[1], (int) arg[2], (int) arg[3],
                (AdManager2.AdCallback) arg[4]);
    }

    @Override
    public void showInterstitial(Activity activity, Object... arg) {
        ActivityAdManager.getInstance().loadAdWithCallback(activity,
                AdCache.getCachedValue("ks", "3"),
                (int) arg[0], (AdManager2.AdCallback) arg[1]);
    }

    @Override
    public void showRewardVideo(Activity activity, Object... arg) {
        KsRewardVideoManager.getInstance().showAd(activity,
                AdCache.getCachedValue("ks", "5"),
                (int) arg[0], (AdManager2.AdCallback) arg[1]);
    }

    @Override
    public void showFeedAd(Activity activity, Object... arg) {
        FeedAdRegistry.getInstance().show(activity,
                AdCache.getCachedValue("ks", "6"),
                (int) arg[0], (int) arg[1], (int) arg[2], (int) arg[3],
                (AdManager2.AdCallback) arg[4]);
    }

    @Override
    public void showFullScreenVideo(Activity activity, Object... arg) {
        FullScreenAdManager.getInstance().showFullScreenAd(activity,
                AdCache.getCachedValue("ks", "4"),
                (int) arg[0], (AdManager2.AdCallback) arg[1]);
    }

    @Override
    public void removeBanner(Activity activity, Object... arg) {
        DialogManager dialogManager = DialogManager.getInstance();
        // The callback sits at index 1, so arg must hold at least two elements.
        AdManager2.AdCallback callback = (AdManager2.AdCallback) arg[1];
        // Only removes the feed ad views already held for this activity; arg[0] is never read.
        FeedAdView dialogAd = dialogManager.dialogs.get(activity);
        if (dialogAd != null) {
            dialogAd.removeViews(callback);
        }
    }

    @Override
    public void startSplashActivity(Activity activity, Object... arg) {
        // arg[0] is unboxed to an int and passed into the splash intent along with the "ks" tag.
        Intent intent = SplashActivity.createIntent(activity, "ks", (int) arg[0]);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Clears per-activity state in three managers and drops the interstitial built for this
        // activity. Each map entry is removed even when no holder exists, so none keeps the Activity.
        DialogManager dialogManager = DialogManager.getInstance();
        // With a null callback, the banner views are removed, queued ads are dropped and the
        // refresh handler's pending work is cancelled, so nothing refreshes into a destroyed
        // activity.
        FeedAdView dialogAd = dialogManager.dialogs.get(activity);
        if (dialogAd != null) {
            dialogAd.removeViews(null);
            dialogAd.pendingAds.clear();
            dialogAd.refreshHandler.removeCallbacksAndMessages(null);
        }
        dialogManager.dialogs.remove(activity);
        ActivityAdManager activityAdManager = ActivityAdManager.getInstance();
        FeedAdLoader activityAd = activityAdManager.activityMap.get(activity);
        if (activityAd != null) {
            activityAd.dismiss();
            activityAd.pendingAds.clear();
        }
        activityAdManager.activityMap.remove(activity);
        FeedAdRegistry adRegistry = FeedAdRegistry.getInstance();
        FeedAdManager registryAd = adRegistry.managers.get(activity);
        if (registryAd != null) {
            registryAd.removeViews(null);
            registryAd.ads.clear();
        }
        adRegistry.managers.remove(activity);
        // Compares identity with the weak reference's target. If that target has already been
        // cleared, get() returns null, which never matches, so the dialog is kept.
        if (dialog != null && dialog.activityRef.get() == activity) {
            dialog = null;
        }
    }

    @Override
    public void preloadAds(Activity activity) {
        // Before a successful init this call silently does nothing. The banner is preloaded
        // through the show overload that takes only the activity and placement id.
        if (sdkInitialized) {
            DialogManager.getInstance().show(activity,
                    AdCache.getCachedValue("ks", "2"));
            ActivityAdManager.getInstance().loadAd(activity,
                    AdCache.getCachedValue("ks", "3"));
            FullScreenAdManager.getInstance().loadFullScreenAd(activity,
                    AdCache.getCachedValue("ks", "4"), false);
            KsRewardVideoManager.getInstance().loadAd(activity,
                    AdCache.getCachedValue("ks", "5"), false);
        }
    }

    @Override
    public boolean initSdk(Activity activity, Object... arg) {
        // The callback is cast before any check, so arg needs two elements even when the SDK class
        // is missing.
        AdManager2.AdCallback callback = (AdManager2.AdCallback) arg[1];
        try {
            // 检查类是否存在，如果不存在则抛出 ClassNotFoundException 异常
            Class.forName("com.kwad.sdk.api.KsAdSDK");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                e.getMessage();
                e.getMessage();
            }
            return false;
        }

        String appId = (String) arg[0];
        // A null or empty app id returns false and leaves sdkInitialized as it was.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        SdkConfig config = new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .debug(CoreData.getInstance().getGameData(activity).getDebug() == 1)
                .build();
        // The flag takes the SDK's result, so a failed re-init sets it back to false.
        sdkInitialized = KsAdSDK.init(activity, config);
        return sdkInitialized;
    }

    @Override
    public void closeInterstitial(Activity activity) {
        // Only dismisses the ad; the map entry stays until onActivityDestroy removes it.
        FeedAdLoader activityAd = ActivityAdManager.getInstance().activityMap.get(activity);
        if (activityAd != null) {
            activityAd.dismiss();
        }
    }

    @Override
    public void removeFeedAd(Activity activity, Object... arg) {
        FeedAdRegistry adRegistry = FeedAdRegistry.getInstance();
        AdManager2.AdCallback callback = (AdManager2.AdCallback) arg[1];
        FeedAdManager registryAd = adRegistry.managers.get(activity);
        if (registryAd != null) {
            registryAd.removeViews(callback);
        }
    }

    @Override
    public void hideBanner(Activity activity, Object... arg) {
        DialogManager dialogManager = DialogManager.getInstance();
        AdManager2.AdCallback callback = (AdManager2.AdCallback) arg[1];
        // Unlike removeBanner, this only hides the views, so they stay held for the activity.
        FeedAdView dialogAd = dialogManager.dialogs.get(activity);
        if (dialogAd != null) {
            dialogAd.hide(callback);
        }
    }

    @Override
    public void showExitAd(Activity activity, Object... arg) {
        // Built bound to the activity passed; later calls reuse it even for another activity, until
        // onActivityDestroy drops it with its activity.
        if (dialog == null) {
            dialog = new KsFeedDialog(activity, AdCache.getCachedValue("ks", "6"));
        }
        // A call made while the dialog is showing is ignored, including its event id and
        // listener.
        if (!dialog.isShowing()) {
            dialog.setEventId((int) arg[0])
                    .setListener((AdManager2.AdCallback) arg[1])
                    .show();
        }
    }
}
