/*
 * Shows one Kuaishou feed ad at a time inside a white FrameLayout that is attached to the
 * activity's content view once and then reused. show stores the event id and callback on the
 * slot-6 tracker, places the container, and takes the oldest cached ad or starts a load. loadAds
 * asks the Kuaishou SDK for an ad of the computed pixel width and reports each result to the
 * tracker; when asked, it shows the first ad itself. This object is also every shown ad's
 * interaction listener, forwarding clicks, impressions and dislikes to the same tracker.
 */
package com.jh.ads;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 快手应用内信息流广告 (slot 6): one feed ad in a white frame over the activity's content. Position
 * 0 is top with the margin (dp) above it, 2 is bottom and any other value is centred.
 */
public final class FeedAdManager implements KsFeedAd.AdInteractionListener {
    /**
     * Cached ads in load order, oldest first. The set ignores a duplicate ad object.
     */
    public LinkedHashSet<KsFeedAd> ads = new LinkedHashSet<>();
    private KsAdUnit tracker = new KsAdUnit(6);
    private Activity activity;
    private FrameLayout container;
    /**
     * Kept so later calls to show can change gravity and margin on the same params.
     */
    private FrameLayout.LayoutParams containerParams;

    public FeedAdManager(Activity activity) {
        this.activity = activity;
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
        tracker.notifyClose();
        // Unlike removeViews, a dislike clears the ad without calling onAdHidden. The container
        // exists here because listeners are set only after show has created it.
        container.removeAllViews();
    }

    /**
     * Removes the shown ad; the callback, if any, learns that slot 6 is free again.
     */
    public synchronized void removeViews(AdManager2.AdCallback callback) {
        // The container is still null before the first show.
        if (container != null) {
            container.removeAllViews();
        }
        if (callback != null) {
            callback.onAdHidden(6);
        }
    }

    public synchronized void show(String codeId, int eventId, int width, int position, int margin, @NonNull AdManager2.AdCallback callback) {
        // Each call replaces the event id and callback, so load results and ad events go to the
        // latest caller.
        tracker.setEventId(eventId).setListener(callback);
        // The container is created and added to the content view once. Later calls reuse it.
        if (container == null) {
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.WHITE);
            containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, containerParams);
        }
        // Position 0 gives top-centre, 2 gives bottom-centre, and 1 or any other value gives
        // centre.
        containerParams.gravity = position == 0 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : position == 2 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        // The margin is in dp and applies only at the top: 10 dp at density 3.0 is 30 px. Other
        // positions reset it to 0.
        containerParams.setMargins(0, position == 0 ? (int) DeviceUtils.dpToPx(activity, margin) : 0, 0, 0);
        // Setting the params again makes the parent lay the container out with the new gravity and
        // margin.
        container.setLayoutParams(containerParams);

        // An empty cache loads one ad and shows it on arrival; taking the last cached ad preloads
        // the next.
        Iterator<KsFeedAd> iterator = ads.iterator();
        if (!iterator.hasNext()) {
            loadAds(codeId, width, true);
            return;
        }
        addFeedView(iterator.next());
        // Removes the ad just shown, so it is never shown twice.
        iterator.remove();
        if (!iterator.hasNext()) {
            loadAds(codeId, width, false);
        }
    }

    private void addFeedView(KsFeedAd ad) {
        ad.setAdInteractionListener(this);
        View feedView = ad.getFeedView(activity);
        // A null view, or one that already has a parent, is skipped and the current ad stays.
        if (feedView != null && feedView.getParent() == null) {
            // Clearing first keeps at most one feed view in the container.
            container.removeAllViews();
            container.addView(feedView);
        }
    }

    private void loadAds(String codeId, int width, final boolean showFirst) {
        // -2 is half the screen width in portrait and two thirds of its height in landscape, -1 the
        // screen width, any other value dp.
        int widthPx = width == -2
                ? (DeviceUtils.isPortrait(activity) ? DeviceUtils.getScreenWidth(activity) / 2 : DeviceUtils.getScreenHeight(activity) * 2 / 3)
                : (width == -1 ? DeviceUtils.getScreenWidth(activity) : (int) DeviceUtils.dpToPx(activity, width));
        // codeId must parse as a long, or NumberFormatException escapes from show before any
        // request. adNum(1) asks for one ad.
        KsScene scene = new KsScene.Builder(Long.parseLong(codeId)).width(widthPx).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // showFirst tells the tracker whether a caller was waiting to see an ad.
                tracker.notifyLoadFailed(activity, code, msg, showFirst);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    // -10086 is the code this class reports when the SDK answers with no ads.
                    tracker.notifyLoadFailed(activity, -10086, "没有广告", showFirst);
                    return;
                }
                for (KsFeedAd ad : list) {
                    // Every returned ad is reported before the tracker hears that ads are ready.
                    tracker.reportInfo(activity, AdJsonExtractor.getAdTemplateJson(ad));
                }
                tracker.notifyReady();
                if (showFirst) {
                    // The first ad is shown and the rest, if any, go to the cache.
                    addFeedView(list.remove(0));
                }
                ads.addAll(list);
            }
        });
    }
}
