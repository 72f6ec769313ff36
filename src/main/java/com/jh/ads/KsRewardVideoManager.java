/*
 * Keeps a queue of rewarded video ads loaded through the KsAdSDK load manager and plays them one
 * at a time. showAd plays the oldest cached ad and preloads another once the cache empties. With
 * nothing cached, it loads with retry set, so the load callback plays the ad itself. Playback and
 * load events go to one shared KsAdUnit, whose callback and event id are replaced by each showAd
 * call.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Acts as the interaction listener of every ad it plays, so all playback events reach the same
 * tracker.
 */
public class KsRewardVideoManager implements KsRewardVideoAd.RewardAdInteractionListener {
    private static KsRewardVideoManager instance;
    @NonNull
    private KsAdUnit adLoadTracker = new KsAdUnit(5);
    /**
     * Insertion-ordered, so the oldest loaded ad plays first; an ad already present is not added
     * twice.
     */
    private LinkedHashSet<KsRewardVideoAd> loadedAds = new LinkedHashSet<>();

    private KsRewardVideoManager() {
    }

    public static KsRewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (KsRewardVideoManager.class) {
                if (instance == null) {
                    instance = new KsRewardVideoManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdClicked() {
        adLoadTracker.notifyClick();
    }

    @Override
    public void onPageDismiss() {
        adLoadTracker.notifyClose();
    }

    @Override
    public void onRewardVerify() {
        adLoadTracker.notifyReward();
    }

    @Override
    public void onVideoPlayEnd() {
        adLoadTracker.notifyVideoComplete();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // extra is passed as text alongside the error code.
        adLoadTracker.reportError(code, String.valueOf(extra));
    }

    @Override
    public void onVideoPlayStart() {
        adLoadTracker.notifyShown();
    }

    public final void showAd(final Activity activity, final String placementId, final int eventId, AdManager2.AdCallback callback) {
        adLoadTracker.setListener(callback).setEventId(eventId);
        // With nothing cached, loading with retry true makes the success callback call showAd
        // again, which then finds the new ad.
        if (loadedAds.isEmpty()) {
            KsRewardVideoManager.this.loadAd(activity, placementId, true);
        } else {
            Iterator<KsRewardVideoAd> iterator = loadedAds.iterator();
            // Takes the oldest ad and plays it in landscape only when the activity is currently
            // landscape. It is then dropped from the cache so it is not shown twice.
            KsRewardVideoAd videoAd = iterator.next();
            videoAd.setRewardAdInteractionListener(KsRewardVideoManager.this);
            videoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder()
                    .showLandscape(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    .build());
            iterator.remove();
            // Preloads without retry when the cache has just emptied, so the next showAd can play
            // at once.
            if (!iterator.hasNext()) {
                loadAd(activity, placementId, false);
            }
        }
    }

    public final void loadAd(final Activity activity, final String placementId, final boolean retry) {
        // placementId must parse as a long; anything else throws NumberFormatException before any
        // request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public final void onError(int code, String msg) {
                // The retry flag goes with the failure report, marking whether a show was waiting
                // on this load.
                adLoadTracker.notifyLoadFailed(activity, code, msg, retry);
            }

            @Override
            public final void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // A null or empty result reports nothing to the tracker, so a waiting show gets
                // neither a ready nor a failure notice.
                if (list != null && list.size() > 0) {
                    for (KsRewardVideoAd ad : list) {
                        adLoadTracker.reportInfo(activity, AdJsonExtractor.getAdTemplateJson(ad));
                    }
                    loadedAds.addAll(list);
                    adLoadTracker.notifyReady();
                    if (retry) {
                        // Calls showAd again with the event id and callback stored on the tracker;
                        // the cache now holds the new ads.
                        showAd(activity, placementId, adLoadTracker.getEventId(), adLoadTracker.getCallback());
                    }
                }
            }
        });
    }

}
