/*
 * Loads a splash ad from the bytedance openadsdk SDK and shows it in the container supplied by
 * containerProvider. load() sizes the request to that container and sets a wait limit of 4000. A
 * loaded ad's view replaces the container's children, while an error, a timeout or a finishing
 * activity closes the container and reports a load failure. Shows and clicks go to tracker,
 * skipping or the end of the countdown closes the container, and close() reports the close.
 * onStop() marks the ad as stopped, so a later resume() closes the container.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲开屏广告
 */

public final class TtSplashAd extends AdController {

    /**
     * Set by onStop() and never cleared, so every resume() after a stop closes the container.
     */
    private boolean stopped;
    private TTAdNative adNative;
    /**
     * The constructor sets its event id and listener once, so all reports go to the callback given
     * at construction.
     */
    TtAdUnit tracker = new TtAdUnit(1);

    public TtSplashAd(Activity activity, ContainerProvider container, int eventId, AdManager2.AdCallback callback) {
        super(activity, container);
        tracker.setEventId(eventId).setListener(callback);
        adNative = TtAdAdapter.getAdManager().createAdNative(activity);
    }


    @Override
    public void load() {
        // The code id is read from AdCache under "tt" and "1" on every load() call.
        String codeId = AdCache.getCachedValue("tt", "1");
        // The requested image size is the container's width and height at the time load() runs.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(containerProvider.getWidth(), containerProvider.getHeight())
                .build();
        //请求开屏广告，超时时间4000毫秒
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // Every failure path closes the container first, then passes the error to
                // tracker with false as the last argument.
                containerProvider.onAdClosed();
                if (tracker != null) {
                    tracker.notifyLoadFailed(activity, code, message, false);
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                // Reached when the 4000 limit passed to loadSplashAd runs out. It is reported with
                // code -10086.
                containerProvider.onAdClosed();
                if (tracker != null) {
                    tracker.notifyLoadFailed(activity, -10086, "开屏广告加载超时", false);
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A finishing activity is treated like an empty result, so no view is added to it.
                if (ad != null && !activity.isFinishing()) {
                    // Existing children are removed, so the splash view is the container's only
                    // content.
                    containerProvider.getContainer().removeAllViews();
                    containerProvider.getContainer().addView(ad.getSplashView());
                    // The ad's details are reported before readiness is signalled.
                    tracker.reportInfo(activity, AdConfigSanitizer.getAdJson(ad));
                    tracker.notifyReady();
                } else {
                    containerProvider.onAdClosed();
                    if (tracker != null) {
                        tracker.notifyLoadFailed(activity, -10086, "没有广告", false);
                    }
                }
                // Listeners are attached whenever ad is non-null, including when the
                // finishing-activity branch above has already closed the container.
                if (ad != null) {
                    //设置开屏广告互动监听回调
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (tracker != null) {
                                tracker.notifyClick();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (tracker != null) {
                                tracker.notifyShown();
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            // Both skip and the end of the countdown close the container.
                            // Notifying tracker of the close happens separately, in close().
                            containerProvider.onAdClosed();
                        }

                        @Override
                        public void onAdTimeOver() {
                            containerProvider.onAdClosed();
                        }
                    });
                    // A download listener is attached only when getInteractionType() returns 4.
                    if (ad.getInteractionType() == 4) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            boolean hasShow = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!hasShow) {
                                    hasShow = true;
                                }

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
                        });
                    }

                }
            }
        }, 4000);


    }

    @Override
    public void resume() {
        // Closes only after onStop() has run, for example when the user leaves during the splash
        // and returns.
        if (stopped) {
            containerProvider.onAdClosed();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onStop() {
        // Only records the stop for resume(); nothing else happens here.
        stopped = true;
    }

    @Override
    public void close() {
        // Only reports the close; the container is left untouched.
        if (tracker != null) {
            tracker.notifyClose();
        }
    }
}
