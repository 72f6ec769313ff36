/*
 * Queues loaded full-screen interstitial ads, shows the oldest on demand and forwards SDK
 * lifecycle and video events to one shared TxAdUnit tracker. loadAd creates an ad whose listener
 * adds it to readyAds when it arrives and, if asked, shows it at once. showAd first sets the
 * tracker's event id and callback, which later callbacks rely on. It then releases previously
 * shown ads, shows a ready ad, and preloads a replacement once the queue runs empty.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class InterstitialAdManager implements UnifiedInterstitialMediaListener {
    @NonNull private TxAdUnit tracker = new TxAdUnit(4);
    /**
     * The LinkedHashSet keeps insertion order, so showAd takes the ad that became ready first.
     */
    public LinkedHashSet<UnifiedInterstitialAD> readyAds = new LinkedHashSet<>();
    private LinkedHashSet<UnifiedInterstitialAD> shownAds = new LinkedHashSet<>();
    private Activity activity;
    /**
     * Holds the most recently created ad; a newer loadAd overwrites it while older loads still
     * finish through their own listeners.
     */
    private UnifiedInterstitialAD interstitialAD;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    // Maps the auto-play policy to a video play policy; policy 0 depends on whether Wi-Fi is connected.
    private static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        // E.g. policy 0 gives 1 with Wi-Fi connected and 2 without; policy 2 gives 2; any other
        // value gives 0.
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (info != null && info.isConnected()) ? 1 : 2;
        } else {
            return autoPlayPolicy == 2 ? 2 : 0;
        }
    }

    private void configureVideo(UnifiedInterstitialAD ad) {
        VideoOption videoOption = new VideoOption.Builder().build();

        ad.setVideoOption(videoOption);
        ad.setMinVideoDuration(0);
        ad.setMaxVideoDuration(60);
        // The play policy follows the freshly built option's auto-play policy, so for policy 0 it
        // reflects the Wi-Fi state when loadAd runs.
        ad.setVideoPlayPolicy(getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), activity));
    }

    @Override
    public final void onVideoReady(long videoDuration) {

    }

    @Override
    public final void onVideoStart() {

    }

    @Override
    public final void onVideoPause() {

    }

    @Override
    public final void onVideoComplete() {
        tracker.notifyVideoComplete();
    }

    @Override
    public final void onVideoError(AdError adError) {
        adError.getErrorCode();
        adError.getErrorMsg();
        tracker.reportError(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public final void onVideoPageOpen() {

    }

    @Override
    public final void onVideoPageClose() {

    }

    @Override
    public final void onVideoInit() {

    }

    @Override
    public final void onVideoLoading() {

    }

    public final void releaseShownAds() {
        // Null entries are skipped, each other ad is closed and then destroyed, and the set is
        // emptied so no ad is released twice.
        for (UnifiedInterstitialAD ad : shownAds) {
            if (ad != null) {
                ad.close();
                ad.destroy();
            }
        }
        shownAds.clear();
    }

    @AnyThread
    public final void loadAd(String adId, final boolean showAtOnce) {
        // The one-element array lets the listener, created inside the constructor call, reach the
        // ad it belongs to once the assignment completes.
        final UnifiedInterstitialAD[] loading = new UnifiedInterstitialAD[1];
        interstitialAD = loading[0] = new UnifiedInterstitialAD(
                activity, adId, new UnifiedInterstitialADListener() {
                    @Override
                    public final void onADReceive() {
                        // Adds the ad of this load, even if a later load has replaced the field.
                        readyAds.add(loading[0]);
                        tracker.reportInfo(activity, AdInfoJsonUtil.getAdJson(loading[0]));
                        tracker.notifyReady();

                        // With showAtOnce, showAd runs again with the tracker's current event id
                        // and callback, now finding this ad in readyAds.
                        if (showAtOnce) {
                            showAd(adId, tracker.getEventId(), tracker.getCallback());
                        }
                    }

                    @Override
                    public final void onVideoCached() {

                    }

                    @Override
                    public final void onNoAD(AdError adError) {
                        adError.getErrorCode();
                        adError.getErrorMsg();
                        tracker.notifyLoadFailed(
                                activity, adError.getErrorCode(), adError.getErrorMsg(), showAtOnce
                        );
                    }

                    @Override
                    public final void onADOpened() {
                        tracker.notifyShown();
                    }

                    @Override
                    public final void onADExposure() {

                    }

                    @Override
                    public final void onADClicked() {
                        tracker.notifyClick();
                    }

                    @Override
                    public final void onADLeftApplication() {

                    }

                    @Override
                    public final void onADClosed() {
                        tracker.notifyClose();
                    }
                }
        );

        configureVideo(interstitialAD);
        interstitialAD.loadFullScreenAD();
    }

    @MainThread
    public final void showAd(String adId, int eventId, AdManager2.AdCallback callback) {
        /// 公共的callback等一些属性
        tracker.setEventId(eventId).setListener(callback);
        // Ads from earlier shows are closed and destroyed before another one is shown.
        releaseShownAds();

        if (readyAds.isEmpty()) {
            // With nothing ready, the load runs with showAtOnce true, so onADReceive shows the ad
            // when it arrives.
            loadAd(adId, true);
        } else {
            Iterator<UnifiedInterstitialAD> readyIter = readyAds.iterator();
            UnifiedInterstitialAD readyAd = readyIter.next();
            // Video events of the shown ad reach this manager's onVideo methods, which pass
            // completion and errors to the tracker.
            readyAd.setMediaListener(this);
            readyAd.showFullScreenAD(activity);
            shownAds.add(readyAd);
            // The ad moves from readyAds to shownAds, so the next showAd call releases it.
            readyIter.remove();

            // hasNext is false when the queue is now empty; a replacement is then preloaded with
            // showAtOnce false, so it waits in readyAds.
            if (!readyIter.hasNext()) {
                loadAd(adId, false);
            }
        }
    }
}
