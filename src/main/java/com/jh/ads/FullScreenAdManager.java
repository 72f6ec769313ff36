/*
 * Keeps a process-wide queue of loaded full-screen video ads, shows them oldest first, and routes
 * the playback events of the ad on screen to one shared tracker. showFullScreenAd takes the head
 * of the queue. If the queue is empty, it instead starts a load that shows the ad once it arrives.
 * After the last queued ad is shown, another is preloaded without showing. The listener and event
 * id set by the latest show call stay in the tracker, and the deferred show after a load reads
 * them back.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class FullScreenAdManager implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static FullScreenAdManager instance;
    /**
     * The insertion order of the linked set gives first-in, first-out showing, and the set drops
     * an ad that is added twice.
     */
    private LinkedHashSet<KsFullScreenVideoAd> loadedAds = new LinkedHashSet<KsFullScreenVideoAd>();

    @NonNull
    private KsAdUnit tracker = new KsAdUnit(4);

    private FullScreenAdManager() {
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            synchronized (FullScreenAdManager.class) {
                if (instance == null) {
                    instance = new FullScreenAdManager();
                }
            }
        }
        return instance;
    }
    @Override
    public void onAdClicked() {
        tracker.notifyClick();
    }

    @Override
    public void onPageDismiss() {
        tracker.notifyClose();
    }

    /**
     * Skipping is not forwarded to the tracker. Only play end, errors, clicks, start and dismiss
     * are.
     */
    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoPlayEnd() {
        tracker.notifyVideoComplete();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        tracker.reportError(code, String.valueOf(extra));
    }

    @Override
    public void onVideoPlayStart() {
        tracker.notifyShown();
    }

    /**
     * Listener and event id are stored first, because when the queue is empty the show happens
     * later inside the load callback. That callback reads both values back from the tracker.
     */
    public final void showFullScreenAd(Activity activity, String adId, int index, AdManager2.AdCallback callback) {
        tracker.setListener(callback).setEventId(index);
        if (loadedAds.isEmpty()) {
            loadFullScreenAd(activity, adId, true);
            return;
        }
        Iterator<KsFullScreenVideoAd> it = loadedAds.iterator();
        KsFullScreenVideoAd ad = it.next();
        ad.setFullScreenVideoAdInteractionListener(this);
        // Orientation follows the activity's current configuration: a landscape screen plays the
        // ad in landscape.
        ad.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder()
                .showLandscape(activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE)
                .build());
        // The ad leaves the queue once shown, so it is never shown twice. When nothing is left,
        // the next ad is loaded ahead of time with showAfterLoad false.
        it.remove();
        if (!it.hasNext()) {
            loadFullScreenAd(activity, adId, false);
        }
    }
    public final void loadFullScreenAd(final Activity activity, final String posId, final boolean showAfterLoad) {
        // posId must be a decimal number. Otherwise Long.parseLong throws NumberFormatException,
        // which nothing here catches.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene,
                new KsLoadManager.FullScreenVideoAdListener() {
                    @Override
                    public final void onError(int code, String msg) {
                        // The tracker receives showAfterLoad too, so it can tell a failed preload
                        // from a failed show request.
                        tracker.notifyLoadFailed(activity, code, msg, showAfterLoad);
                    }

                    @Override
                    public final void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads) {
                        // A null or empty list is ignored: no ready notice is sent, no report is
                        // made, and no deferred show happens.
                        if (ads != null && ads.size() > 0) {
                            loadedAds.addAll(ads);
                            tracker.notifyReady();
                            for (KsFullScreenVideoAd ad : ads) {
                                // Each ad's template JSON is reported, and it may be null when
                                // extraction fails.
                                tracker.reportInfo(activity, AdJsonExtractor.getAdTemplateJson(ad));
                            }
                            // Re-entering showFullScreenAd now finds the queue non-empty and shows
                            // its head, using the values saved by the original call.
                            if (showAfterLoad) {
                                showFullScreenAd(activity, posId,
                                        tracker.getEventId(), tracker.getCallback());
                            }
                        }
                    }
                });
    }
}
