/*
 * Shows feed ads from KsAdSDK in a white FrameLayout overlaid on the activity's content view.
 * show() stores the slot, width and placement, creates or reuses the container and positions it.
 * It then fills the container from pendingAds, or calls loadAds() when none are queued.
 * addFeedView() attaches an ad's view and arms a 30-second timer on refreshHandler; each tick
 * clears the container and replays show() with the stored parameters. Ad clicks, impressions and
 * dislikes are forwarded to adStats, whose event id and callback are replaced on every show().
 */
package com.jh.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class FeedAdView implements KsFeedAd.AdInteractionListener {
    /**
     * Placement code read by show(): 0 is top, 1 is centre, and any other value, including this
     * default of 2, is bottom.
     */
    private int alignment = 2;
    private FrameLayout container;
    private FrameLayout.LayoutParams containerParams;
    @NonNull
    private KsAdUnit adStats = new KsAdUnit(2);
    /**
     * Width request passed to computeWidth(): -2 (WRAP_CONTENT) and -1 (MATCH_PARENT) are special,
     * and any other value is read as dp.
     */
    private int widthSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int marginTop;
    private String slotId;
    /**
     * Ads that are loaded but not yet shown; insertion order is kept, so show() always takes the
     * oldest first.
     */
    public LinkedHashSet<KsFeedAd> pendingAds = new LinkedHashSet<>();
    /**
     * Message 1 is the refresh tick. It acts only when the container still has a child, so once
     * the container is emptied (dislike, removeViews) the cycle stops. If the container is
     * invisible it is cleared but nothing is re-shown or rescheduled until the next show().
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (container != null && container.getChildCount() > 0) {
                        container.removeAllViews();
                        if (container.getVisibility() == View.VISIBLE) {
                            show(slotId, adStats.getEventId(), widthSpec, alignment, marginTop, adStats.getCallback());
                            // show() may already have scheduled a refresh via addFeedView();
                            // scheduleRefresh() drops that message first, so only one tick stays
                            // pending.
                            scheduleRefresh();
                        }
                    }
                    break;
            }
        }
    };
    private Activity activity;

    public FeedAdView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 计算广告宽度
     *
     * @param activity     上下文
     * @param widthDesired 自定义的宽度
     * @return 影响广告最终展示大小
     */
    private static int computeWidth(Activity activity, int widthDesired) {
        // -2 gives the screen width in portrait and the screen height otherwise; -1 gives the
        // screen width; any other value is converted from dp, e.g. 300 becomes dpToPx(300).
        return -2 == widthDesired ?
                ((DeviceUtils.isPortrait(activity) ? DeviceUtils.getScreenWidth(activity) : DeviceUtils.getScreenHeight(activity))
                ) : (-1 == widthDesired ? DeviceUtils.getScreenWidth(activity) : (int) DeviceUtils.dpToPx(activity, widthDesired));
    }

    private void scheduleRefresh() {
        // Clearing earlier messages keeps exactly one refresh pending, however many times an ad is
        // attached.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 30000);
    }

    private void addFeedView(KsFeedAd ad) {
        ad.setAdInteractionListener(this);
        View feedView = ad.getFeedView(activity);
        // A null view, or one still held by another parent, is skipped. The container is then left
        // as it was and no refresh is scheduled.
        if (feedView != null && feedView.getParent() == null) {
            container.removeAllViews();
            container.addView(feedView);
            scheduleRefresh();
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onAdClicked() {
        adStats.notifyClick();
    }

    @Override
    public final void onAdShow() {
        adStats.notifyShown();
    }

    @Override
    public final void onDislikeClicked() {
        adStats.notifyClose();
        // The container stays visible with no child, so the next refresh tick finds nothing and
        // does not reload.
        container.removeAllViews();
    }

    /**
     * 隐藏原生广告
     */
    public final synchronized void hide(AdManager2.AdCallback cb) {
        // The container becomes INVISIBLE rather than GONE, so it keeps its layout slot. The
        // callback fires only when the state actually changes.
        if (null != container && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.INVISIBLE);
            if (null != cb) {
                cb.onAdHidden(2);
            }
        }
    }

    /**
     * 展示原生广告
     */
    public final synchronized void show(String slotId, int adIndex, int widthSpec, int alignment, int marginTop, @NonNull AdManager2.AdCallback cb) {
        // These values are saved so that refresh ticks can call show() again with the same
        // arguments.
        adStats.setEventId(adIndex).setListener(cb);
        this.slotId = slotId;
        this.widthSpec = widthSpec;
        this.alignment = alignment;
        this.marginTop = marginTop;

        int width = computeWidth(activity, widthSpec);
        // The container and its params are created once and added to the content view; later calls
        // reuse both.
        if (null == container) {
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.WHITE);
            containerParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).addView(container, containerParams);
        } else if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        int gravity;
        int bottomMargin = 0;
        // Only the local marginTop changes here; the field was already saved. Example: alignment 2
        // with marginTop 20 gives a top margin of 0 and a bottom margin of dpToPx(20). Alignment 1
        // drops the margin.
        if (alignment == 0) {
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if (alignment == 1) {
            gravity = Gravity.CENTER;
            marginTop = 0;
        } else { // 2
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            bottomMargin = marginTop;
            marginTop = 0;
        }
        containerParams.gravity = gravity;

        containerParams.setMargins(0,
                (int) DeviceUtils.dpToPx(activity, marginTop), 0,
                (int) DeviceUtils.dpToPx(activity, bottomMargin));
        container.setLayoutParams(containerParams);

        // An occupied container is left alone. With no queued ad, two are requested and the first
        // is shown as they arrive. Otherwise the oldest queued ad is shown, and if that empties
        // the queue, one more is prefetched.
        if (container.getChildCount() == 0) {
            Iterator<KsFeedAd> iterator = pendingAds.iterator();
            if (!iterator.hasNext()) {
                loadAds(slotId, widthSpec, true);
                return;
            }
            addFeedView(iterator.next());
            iterator.remove();

            if (!iterator.hasNext()) {
                loadAds(slotId, widthSpec, false);
            }
        }
    }

    public final void loadAds(String slotId, int widthSpec, boolean multiple) {
        // slotId must parse as a long; otherwise Long.parseLong throws before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(slotId))
                .width(computeWidth(activity, widthSpec))
                .adNum(multiple ? 2 : 1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public final void onError(int code, String msg) {
                // multiple is passed along so the failure report can tell a first fill from a
                // prefetch.
                adStats.notifyLoadFailed(activity, code, msg, multiple);
            }

            @Override
            public final void onFeedAdLoad(@Nullable List<KsFeedAd> ads) {
                if (null == ads || ads.isEmpty()) {
                    // A null or empty list is reported as a load failure with a fixed code, and
                    // nothing is queued.
                    adStats.notifyLoadFailed(activity, -10086, "没有广告", multiple);
                    return;
                }
                for (KsFeedAd ad : ads) {
                    // Every returned ad is reported before any of them is shown or queued.
                    adStats.reportInfo(activity, AdJsonExtractor.getAdTemplateJson(ad));
                }
                // In multiple mode the first ad is shown at once; the rest are kept in pendingAds.
                if (multiple) {
                    addFeedView(ads.get(0));
                    ads.remove(0);
                }
                // In single mode the ad is only queued; it appears on the next show() or refresh.
                // Duplicates are dropped by the set.
                pendingAds.addAll(ads);
                adStats.notifyReady();
            }
        });
    }

    /**
     * 移除原生广告
     */
    public final synchronized void removeViews(AdManager2.AdCallback cb) {
        // The container stays visible; the callback fires only if there were views to remove.
        if (null != container && container.getChildCount() > 0) {
            container.removeAllViews();
            if (null != cb) {
                cb.onAdHidden(2);
            }
        }
    }
}
