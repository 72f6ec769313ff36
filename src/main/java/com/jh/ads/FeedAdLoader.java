/*
 * Shows KsFeedAd ads one at a time in a dialog over an Activity, keeping loaded but unshown ads
 * queued so later requests can show at once. requestAds takes the oldest queued ad if there is
 * one. Otherwise it loads two ads, shows the first and queues the second. When a request empties
 * the queue, one more ad is loaded in the background. Clicks, impressions, load failures,
 * readiness and dialog dismissal are all reported through one KsAdUnit, whose event id and
 * callback are replaced on each request.
 */
package com.jh.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 加载应用内页面的信息流广告
 * <p>目前使用KsFeedAd实现</p>
 */
public final class FeedAdLoader implements KsFeedAd.AdInteractionListener {
    @NonNull
    private KsAdUnit tracker = new KsAdUnit(3);
    /**
     * Insertion order is kept, so requestAds always serves the ad that has waited longest.
     */
    public LinkedHashSet<KsFeedAd> pendingAds = new LinkedHashSet<>();
    private Activity activity;
    private FeedAdDialog dialog;

    public FeedAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registering this loader as listener routes the ad's show, click and dislike events to the
     * handlers below. The view is added only when it has no parent, since a view already attached
     * elsewhere cannot be added to the dialog's container.
     */
    private void showAd(KsFeedAd ad) {
        ad.setAdInteractionListener(this);
        View adView = ad.getFeedView(activity);
        if (adView != null && adView.getParent() == null && dialog != null) {
            dialog.setAdView(adView);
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
        // Dismissing the dialog also fires the dismiss listener set in requestAds, so a dislike is
        // reported as a close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Its content is built in onCreate, so container stays null until the dialog is first shown.
     */
    final class FeedAdDialog extends Dialog {
        private FrameLayout container;
        private int width;

        public FeedAdDialog(@NonNull Context context, int width) {
            super(context, ResourceUtils.getResourceId(FeedAdLoader.this.activity, "style", "LSNoTitleActivityDialog"));
            this.width = width;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // Touching outside does not close the dialog; the close button, dislike and dismiss
            // do.
            setCanceledOnTouchOutside(false);
            FrameLayout dialogRoot = new FrameLayout(getContext());
            dialogRoot.setBackgroundColor(Color.WHITE);

            container = new FrameLayout(getContext());
            dialogRoot.addView(container);

            View closeButton = new View(getContext());
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The close button is a plain View with a drawable background, 28dp square and pinned
            // to the top end over the ad.
            int size = (int) DeviceUtils.dpToPx(getContext(), 28);
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(size, size, Gravity.END);
            closeButton.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "ksad_page_close"));
            dialogRoot.addView(closeButton, clp);
            // Width is fixed to the value passed in from getAdWidth, and height wraps the ad.
            setContentView(dialogRoot, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        public void setAdView(View adView) {
            // show() must come first, because the first show runs onCreate and creates container;
            // adding the view earlier would find container null and drop the ad.
            show();
            if (container != null) {
                container.removeAllViews();
                container.addView(adView);
            }
        }
    }

    private int getAdWidth() {
        int adWidth;
        // Portrait uses the width and landscape the height, then 30dp is taken off. At density 3
        // on a 1080px-wide portrait screen this gives 1080 - 90 = 990px.
        if (DeviceUtils.isPortrait(activity)) {
            adWidth = DeviceUtils.getScreenWidth(activity);
        } else {
            adWidth = DeviceUtils.getScreenHeight(activity);
        }
        return adWidth - (int) DeviceUtils.dpToPx(activity, 30);
    }

    public final synchronized void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final synchronized void requestAds(String adId, int eventId, @NonNull AdManager2.AdCallback callback) {
        // The tracker is updated before anything is shown or loaded, so every event from this
        // request goes to the new callback and event id.
        tracker.setEventId(eventId).setListener(callback);
        if (dialog == null) {
            // The dialog is created once and reused, and its width is fixed at creation.
            dialog = new FeedAdDialog(activity, getAdWidth());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    tracker.notifyClose();
                }
            });
        }

        Iterator<KsFeedAd> iterator = pendingAds.iterator();
        // Empty queue: load two ads and show the first. Non-empty queue: show the oldest ad, and
        // if it was the last one, load a single replacement without showing it.
        if (!iterator.hasNext()) {
            loadFeedAds(adId, true);
        } else {
            KsFeedAd ad = iterator.next();
            showAd(ad);//显示一个广告
            iterator.remove();
            if (!iterator.hasNext()) {
                loadFeedAds(adId, false);
            }
        }
    }

    public final void loadFeedAds(String adId, final boolean showFirst) {
        // Long.parseLong throws NumberFormatException for a non-numeric adId. showFirst asks for
        // two ads, so one can be shown now and one queued.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId))
                .width(getAdWidth())
                .adNum(showFirst ? 2 : 1)//如果需要显示，则多加载一个
                .build();
        // The listener methods run asynchronously, outside the lock held by requestAds.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                tracker.notifyLoadFailed(activity, code, message, showFirst);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    // An empty or null result is reported as a load failure with code -10086,
                    // along with whether a show was waiting.
                    tracker.notifyLoadFailed(activity, -10086, "没有广告", showFirst);
                    return;
                }

                //将广告缓存起来
                for (KsFeedAd ad : list) {
                    // The template JSON of each loaded ad is reported before any of them is shown.
                    tracker.reportInfo(activity, AdJsonExtractor.getAdTemplateJson(ad));
                }

                // With showFirst the first ad goes to the dialog; the rest wait in pendingAds.
                if (showFirst) {
                    KsFeedAd ad = list.get(0);//取出第一个显示
                    showAd(ad);
                    // Removing the shown ad leaves only the unshown ones for addAll: two loaded
                    // and one shown queues one.
                    list.remove(0);
                }
                pendingAds.addAll(list);//其余加入待定
                // Readiness is reported after queueing, for both showing and background loads.
                tracker.notifyReady();
            }
        });
    }
}
