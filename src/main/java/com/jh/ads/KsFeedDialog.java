/*
 * Countdown dialog that fills its content area with feed ads loaded through KsAdSDK and reports
 * their events to a KsAdUnit tracker. Loaded ads wait in a queue, and populateContent shows the
 * head and removes it. When that empties the queue, it prefetches one more. If the queue is
 * already empty, it loads two and shows the first on arrival.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class KsFeedDialog extends CountdownDialog implements KsFeedAd.AdInteractionListener {
    /**
     * The 6 matches the feed position that AdManager2.showFeedAd picks with.
     */
    private KsAdUnit tracker = new KsAdUnit(6);

    private String positionId;
    /**
     * Insertion order decides which ad shows next; the set ignores the same ad object being added
     * twice.
     */
    private LinkedHashSet<KsFeedAd> pendingAds = new LinkedHashSet<>();
    public WeakReference<Activity> activityRef;

    public KsFeedDialog(@NonNull Activity context, String positionId) {
        super(context);
        this.activityRef = new WeakReference<Activity>(context);
        this.positionId = positionId;
    }

    /**
     * Width and height come from CountdownDialog in dp and are converted to px. positionId must
     * parse as a long.
     */
    private void loadFeed(final boolean more) {
        final KsScene scene = new KsScene.Builder(Long.parseLong(positionId))
                .width((int) DeviceUtils.dpToPx(getContext(), width))
                .height((int) DeviceUtils.dpToPx(getContext(), height))
                .adNum(more ? 2 : 1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override public void onError(int code, String msg) {
                tracker.notifyLoadFailed(activityRef.get(), code, msg, false);
            }

            @Override public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    tracker.notifyReady();
                    pendingAds.addAll(list);

                    // more is true only when populateContent found the queue empty, so the new ad
                    // is shown at once; a prefetch only queues.
                    if (more) {
                        populateContent();
                    }
                } else {
                    // A null or empty list is reported as a load failure with a fixed code.
                    tracker.notifyLoadFailed(activityRef.get(), -10086, "没有广告", false);
                }
            }
        });
    }

    /**
     * Every dismissal, including one from a dislike, reports a close to the tracker.
     */
    @Override public void dismiss() {
        super.dismiss();
        if (tracker != null) {
            tracker.notifyClose();
        }
    }

    @Override
    public void onAdClicked() {
        tracker.notifyClick();
    }

    @Override
    public void onAdShow() {
        tracker.notifyShown();
    }

    @Override
    public void onDislikeClicked() {
        contentLayout.removeAllViews();
        dismiss();
    }

    /**
     * The event id also becomes the tracker's slot index.
     */
    @Override public CountdownDialog setEventId(int eventId) {
        tracker.setEventId(eventId);
        return super.setEventId(eventId);
    }

    @Override public CountdownDialog setListener(AdManager2.AdCallback listener) {
        tracker.setListener(listener);
        return super.setListener(listener);
    }

    /**
     * Starting from an empty queue: two ads load, the first is shown and one is kept. The next
     * call shows that one, empties the queue and prefetches one.
     */
    @Override
    public void populateContent() {
        final Iterator<KsFeedAd> iterator = pendingAds.iterator();
        if (!iterator.hasNext()) {
            loadFeed(true);
        } else {
            final KsFeedAd ad = iterator.next();
            ad.setAdInteractionListener(this);
            final View view = ad.getFeedView(getContext());
            // A view already attached elsewhere is skipped, but the ad is still dropped from the
            // queue and the current content stays.
            if (view != null && view.getParent() == null) {
                contentLayout.removeAllViews();
                contentLayout.addView(view);
            }
            iterator.remove();

            if (!iterator.hasNext()) {
                loadFeed(false);
            }
        }
    }
}
