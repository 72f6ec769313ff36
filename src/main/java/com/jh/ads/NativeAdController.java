/*
 * Shows native express ads inside a countdown dialog and keeps a queue of loaded ad views, so the
 * next ad is ready when the current one is used. populateContent takes the oldest queued view and
 * renders it into contentLayout. When that empties the queue, it starts loading one more ad. With
 * an empty queue it loads instead, and the load callback then populates the dialog. The event
 * reporter receives the ad lifecycle callbacks, along with the event id and listener set on the
 * dialog.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 插屏广告。一个控制器管理着一组原生插屏广告对象。
 */
public final class NativeAdController extends CountdownDialog {
    private String posId;
    /**
     * The view now attached to the dialog; it is destroyed before another view replaces it.
     */
    public NativeExpressADView currentAdView;
    /**
     * Held weakly so the controller does not keep the Activity alive; it is read only when a load
     * failure is reported, and it can yield null once the Activity is collected.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Loaded views not yet shown, kept in load order; a view added twice is kept once.
     */
    public LinkedHashSet<NativeExpressADView> adViews = new LinkedHashSet<>();

    public NativeAdController(@NonNull Activity activity, String posId) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.posId = posId;
    }

    private NativeExpressAD nativeAd;
    /**
     * Receives ready, shown, click, close and load-failure notifications for this dialog.
     */
    private TxAdUnit eventReporter = new TxAdUnit(6);

    /**
     * Returns a one-line summary of title, description and pattern type, with video state added
     * for pattern type 2, or null when the view has no bound data.
     */
    static String describeAd(NativeExpressADView adView) {
        AdData adData = adView.getBoundData();
        String adInfo = null;
        if (adData != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:").append(adData.getTitle())
                    .append(",desc:").append(adData.getDesc())
                    .append(",patternType:").append(adData.getAdPatternType());
            // 2: 视频广告
            if (adData.getAdPatternType() == 2) {
                sb.append(", video info: ")
                        .append(getVideoInfo(adData));
            }
            adInfo = sb.toString();
        }
        return adInfo;
    }


    private static String getVideoInfo(AdData adData) {
        // With no video player property the result is null, so the summary ends in "video info:
        // null".
        AdData.VideoPlayer videoPlayer = adData.getProperty(AdData.VideoPlayer.class);
        String videoInfo = null;
        if (videoPlayer != null) {
            videoInfo = "{state:" +
                    videoPlayer.getVideoState() + "," + "duration:" +
                    videoPlayer.getDuration() + "," +
                    "position:" +
                    videoPlayer.getCurrentPosition() +
                    "}";
        }
        return videoInfo;
    }

    @Override
    public void dismiss() {
        // The close is reported after the dialog is dismissed, whether the user closed it or the
        // ad's close callback ran.
        super.dismiss();
        if (eventReporter != null) {
            eventReporter.notifyClose();
        }
    }

    @Override
    public CountdownDialog setEventId(int eventId) {
        // Both overrides give the value to the reporter first and then keep the dialog's own copy,
        // returning the dialog for chaining.
        eventReporter.setEventId(eventId);
        return super.setEventId(eventId);
    }

    @Override
    public CountdownDialog setListener(AdManager2.AdCallback listener) {
        eventReporter.setListener(listener);
        return super.setListener(listener);
    }

    private void loadAd(final boolean populate) {
        // Each call builds a new loader sized to the dialog's width and height and replaces the
        // one held in nativeAd.
        nativeAd = new NativeExpressAD(getContext(), new ADSize(width, height), posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                adViews.addAll(list);

                // populate is true only when the queue was empty in populateContent, so that load
                // also shows an ad; a prefetch only fills the queue.
                if (populate) {
                    populateContent();
                }
                describeAd(list.get(0));
                eventReporter.notifyReady();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                describeAd(adView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                describeAd(adView);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                describeAd(adView);
                eventReporter.notifyShown();
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                describeAd(adView);
                eventReporter.notifyClick();
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // The closed view is detached before the dialog is dismissed.
                if (contentLayout != null && contentLayout.getChildCount() > 0) {
                    contentLayout.removeAllViews();
                }
                dismiss();
                describeAd(adView);
                describeAd(adView);
            }


            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                describeAd(adView);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                describeAd(adView);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                describeAd(adView);
            }

            @Override
            public void onNoAD(AdError adError) {
                adError.getErrorCode();
                adError.getErrorMsg();
                // The Activity passed here can be null if it has already been collected.
                eventReporter.notifyLoadFailed(activityRef.get(), adError.getErrorCode(), adError.getErrorMsg(), false);
            }
        });


        // Each load asks for a single ad.
        nativeAd.loadAD(1);
    }

    @Override
    public void populateContent() {
        // Nothing is shown yet; once ads arrive, the load callback calls this method again with a
        // filled queue.
        if (adViews.isEmpty()) {
            loadAd(true);
        } else {
            // 移除上一个广告
            if (currentAdView != null) {
                currentAdView.destroy();
            }
            if (contentLayout != null && contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }

            // 从可用广告中选取第一个。
            Iterator<NativeExpressADView> iterator = adViews.iterator();
            // The first element in iteration order is the oldest loaded view.
            currentAdView = iterator.next();
            if (contentLayout != null) {
                contentLayout.addView(currentAdView);
            }
            // render is called after the view is attached; its outcome arrives through
            // onRenderSuccess or onRenderFail.
            currentAdView.render();
            eventReporter.reportInfo(getContext(), AdInfoJsonUtil.getAdJson(currentAdView));
            // Removing through the iterator drops the shown view from the queue while it is being
            // iterated.
            iterator.remove();

            // Example: with two views queued, the first show leaves one and loads nothing; the
            // second show empties the queue and calls loadAd(false) to prefetch.
            if (!iterator.hasNext()) {
                loadAd(false);  // list已空，增加一个ad
            }
        }
    }
}
