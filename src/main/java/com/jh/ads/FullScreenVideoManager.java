/*
 * Loads full-screen video ads through the TT ad SDK, keeps loaded ads in an insertion-ordered
 * cache, and shows the oldest one on request. One shared TtAdUnit receives the listener and event
 * id from each showAd call and is notified of load results and of show, click, close and
 * video-complete events. When the cache is empty, showAd loads with show set and the load callback
 * calls showAd again; after an ad is taken, an emptied cache triggers a preload that does not
 * show.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class FullScreenVideoManager implements TTAppDownloadListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static FullScreenVideoManager instance;
    @NonNull
    private TtAdUnit reporter = new TtAdUnit(4);
    private TTAdNative adNative;
    /**
     * LinkedHashSet keeps insertion order, so the iterator's first element is the ad that loaded
     * earliest.
     */
    private LinkedHashSet<TTFullScreenVideoAd> cachedAds = new LinkedHashSet<>();


    private FullScreenVideoManager() {
    }

    public static FullScreenVideoManager getInstance() {
        if (instance == null) {
            synchronized (FullScreenVideoManager.class) {
                if (instance == null) {
                    instance = new FullScreenVideoManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

    }

    @Override
    public void onInstalled(String fileName, String appName) {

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
    public void onSkippedVideo() {

    }


    public final void showAd(Activity context, String codeId, int slotIndex, AdManager2.AdCallback listener) {
        reporter.setListener(listener).setEventId(slotIndex);
        // Nothing cached: load now and let the load callback show the ad, reusing the listener and
        // event id just stored on the reporter.
        if (cachedAds.isEmpty()) {
            loadAd(context, codeId, true);
            return;
        }
        Iterator<TTFullScreenVideoAd> iterator = cachedAds.iterator();
        TTFullScreenVideoAd adItem = iterator.next();
        adItem.setFullScreenVideoAdInteractionListener(this);
        adItem.setDownloadListener(this);
        adItem.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Removing the shown ad keeps the same ad from being shown twice.
        iterator.remove();
        // Preload the next ad once the cache has been used up
        if(!iterator.hasNext()) {
            loadAd(context, codeId, false);
        }
    }

    public final void loadAd(Activity context, String codeId, boolean show) {
        if(adNative == null) {
            // Created once from the application context and reused for every later load.
            adNative = TtAdAdapter.getAdManager().createAdNative(context.getApplicationContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public final void onError(int errorCode, String errorMsg) {

                // The show flag is passed along with the error, so a failed preload and a failed
                // load for a waiting showAd reach the reporter with different flags.
                reporter.notifyLoadFailed(context, errorCode, errorMsg, show);
            }

            @Override
            public final void onFullScreenVideoAdLoad(TTFullScreenVideoAd adItem) {
                cachedAds.add(adItem);
                reporter.reportInfo(context, AdConfigSanitizer.getAdJson(adItem));

                String typeDesc;
                int type = adItem.getFullVideoAdType();
                switch (type) {
                    case 0:
                        typeDesc = "普通全屏视频，type=" + type;
                        break;
                    case 1:
                        typeDesc = "Playable全屏视频，type=" + type;
                        break;
                    case 2:
                        typeDesc = "纯Playable，type=" + type;
                        break;
                    default:
                        typeDesc = "未知类型+type=" + type;
                        break;
                }

                reporter.notifyReady();
                if (show) {
                    // The ad was just added to the cache, so this showAd call finds a cached ad
                    // and shows it; the event id and callback come from the showAd call that
                    // started this load.
                    showAd(context, codeId, reporter.getEventId(), reporter.getCallback());
                }
            }

            @Override
            public final void onFullScreenVideoCached() {
            }
        });
    }

}
