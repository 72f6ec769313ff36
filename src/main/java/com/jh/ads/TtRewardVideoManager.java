/*
 * Keeps a process-wide queue of loaded reward videos, shows the oldest one and refills the queue.
 * showAd takes the head of cachedAds. When the queue is empty it loads with show set, so the load
 * callback calls showAd again. Each shown ad reports its playback events back to this object,
 * which forwards them to one shared reporter.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 穿山甲激励视频广告. Loaded ads wait in cachedAds and are shown oldest first; taking the last one
 * preloads the next.
 */
public final class TtRewardVideoManager implements TTRewardVideoAd.RewardAdInteractionListener {
    private static TtRewardVideoManager instance;
    @NonNull
    private TtAdUnit reporter = new TtAdUnit(5);
    private TTAdNative adNative;
    /**
     * Insertion order is kept, so iterator().next() returns the oldest loaded ad. Adding the same
     * ad object twice has no effect.
     */
    private LinkedHashSet<TTRewardVideoAd> cachedAds = new LinkedHashSet<>();

    private TtRewardVideoManager() {
    }

    public static TtRewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (TtRewardVideoManager.class) {
                if (instance == null) {
                    instance = new TtRewardVideoManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdShow() {
        reporter.notifyShown();
    }

    @Override
    public void onAdVideoBarClick() {
        reporter.notifyClick();
    }

    @Override
    public void onAdClose() {
        reporter.notifyClose();
    }

    @Override
    public void onVideoComplete() {
        reporter.notifyVideoComplete();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // The reward is reported only when the SDK verifies it.
        if (rewardVerify) {
            reporter.notifyReward();
        }
    }

    public final void showAd(Activity activity, String codeId, int eventId, AdManager2.AdCallback listener) {
        // The listener and event id are stored before any loading. A deferred show then reports to
        // this caller through getCallback and getEventId.
        reporter.setListener(listener).setEventId(eventId);
        if (cachedAds.isEmpty()) {
            loadAd(activity, codeId, true);
            return;
        }
        Iterator<TTRewardVideoAd> iterator = cachedAds.iterator();
        TTRewardVideoAd ad = iterator.next();
        // Registering this object as the listener routes the ad's show, click, close, complete and
        // reward events through the reporter.
        ad.setRewardAdInteractionListener(this);
        ad.showRewardVideoAd(activity);
        iterator.remove();
        // Example: one cached ad is shown and removed, hasNext is false, so the next ad is
        // preloaded without being shown.
        if (!iterator.hasNext()) {
            loadAd(activity, codeId, false);
        }
    }

    public final void loadAd(final Activity activity, final String codeId, final boolean show) {
        if (adNative == null) {
            // This goes through the adapter, so it throws until initSdk has succeeded. It is
            // created once from the application context and then reused.
            adNative = TtAdAdapter.getAdManager().createAdNative(activity.getApplicationContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The show flag is passed on, so the reporter can tell a failed show request from
                // a failed preload.
                reporter.notifyLoadFailed(activity, code, message, show);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                cachedAds.add(ad);
                reporter.reportInfo(activity, AdConfigSanitizer.getAdJson(ad));
                reporter.notifyReady();
                if (show) {
                    showAd(activity, codeId, reporter.getEventId(), reporter.getCallback());
                }
            }
        });
    }
}
