/*
 * Keeps a queue of loaded interstitials, shows them on request and refills as it goes. showAd
 * first destroys every ad shown earlier, then shows the oldest ready ad. If none is ready, it
 * starts a load that shows the ad when it arrives. Each load's listener adds its ad to readyAds
 * and forwards SDK events to the single TxAdUnit, which holds the current event id and callback.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class InterstitialAdHelper {
    /**
     * Shared by every load, so the event id and callback set by the latest showAd apply to events
     * from all pending ads.
     */
    @NonNull
    TxAdUnit tracker = new TxAdUnit(3);
    UnifiedInterstitialAD interstitialAd;
    /**
     * Iteration follows insertion order, which is load order, so showAd takes the oldest loaded ad
     * first.
     */
    public LinkedHashSet<UnifiedInterstitialAD> readyAds = new LinkedHashSet<>();
    /**
     * Ads shown but not yet destroyed; the next showAd empties it.
     */
    private LinkedHashSet<UnifiedInterstitialAD> shownAds = new LinkedHashSet<>();
    Activity activity;

    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 销毁展示过的广告
     */
    public final void destroyShownAds() {
        Iterator<UnifiedInterstitialAD> iterator = shownAds.iterator();
        while (iterator.hasNext()) {
            UnifiedInterstitialAD ad = iterator.next();
            if (ad != null) {
                ad.close();
                ad.destroy();
            }
        }
        shownAds.clear();
    }

    /**
     * 展示广告
     */
    @MainThread
    public final void showAd(final String placementId, int eventId, AdManager2.AdCallback callback) {
        // The callback is registered on the unit for eventId before anything is shown or loaded,
        // so callbacks from this show or load reach this caller.
        tracker.setEventId(eventId).setListener(callback);
        // An ad therefore stays alive from its own show until the following showAd call.
        destroyShownAds();
        if (readyAds.isEmpty()) {
            loadAd(placementId, true);
        } else {
            Iterator<UnifiedInterstitialAD> iterator = readyAds.iterator();
            UnifiedInterstitialAD ad = iterator.next();
            ad.show(activity);
            shownAds.add(ad);
            iterator.remove();
            // Refills in the background once the queue runs dry. For example, with two ready ads,
            // the first call shows one and loads nothing. The second shows the last one and starts
            // a load with showWhenReady false.
            if (!iterator.hasNext()) {
                loadAd(placementId, false);
            }
        }
    }

    @AnyThread
    public final void loadAd(final String placementId, final boolean showWhenReady) {
        // Each load keeps its own ad: a later load replaces interstitialAd before this one answers.
        final UnifiedInterstitialAD[] loading = new UnifiedInterstitialAD[1];
        interstitialAd = loading[0] = new UnifiedInterstitialAD(activity, placementId, new UnifiedInterstitialADListener() {
            @Override
            public final void onADReceive() {
                // Added before the showAd re-entry below, otherwise showAd would find the queue
                // empty and start yet another load.
                readyAds.add(loading[0]);
                tracker.reportInfo(activity, AdInfoJsonUtil.getAdJson(loading[0]));
                tracker.notifyReady();
                if (showWhenReady) {
                    // Re-enters showAd, which takes this ad out of readyAds, using the event id
                    // and callback stored in tracker.
                    showAd(placementId, tracker.getEventId(), tracker.getCallback());
                }
            }

            @Override
            public final void onVideoCached() {
            }

            @Override
            public final void onNoAD(AdError adError) {
                adError.getErrorCode();
                adError.getErrorMsg();
                // The flag tells the tracker whether this load was made for an immediate show.
                tracker.notifyLoadFailed(activity, adError.getErrorCode(), adError.getErrorMsg(), showWhenReady);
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
            public final void onADOpened() {
                tracker.notifyShown();
            }

            @Override
            public final void onADClosed() {
                tracker.notifyClose();
            }
        });
        interstitialAd.loadAD();
    }
}
