/*
 * Shows an interstitial express ad inside a CountdownDialog built at 288 by 256. populateContent()
 * takes the oldest buffered ad from pendingAds, makes this dialog its interaction and dislike
 * listener, renders it and drops it from the buffer. An empty buffer triggers a load that
 * populates on arrival, and taking the last buffered ad starts a background preload. Render
 * success swaps the view into contentLayout; dislike and dismiss report a close through the
 * tracker; detaching destroys the current ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class InterstitialDialog extends CountdownDialog implements TTAdDislike.DislikeInteractionCallback, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Held weakly so the dialog does not keep the activity alive; get() may return null, and that
     * value is passed on to the tracker.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Insertion-ordered buffer of loaded but not yet shown ads, consumed oldest first.
     */
    public LinkedHashSet<TTNativeExpressAd> pendingAds = new LinkedHashSet<>();
    private String codeId;
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private TtAdUnit tracker = new TtAdUnit(6);

    public InterstitialDialog(@NonNull Activity context, String codeId) {
        super(context, 288, 256);
        this.activityRef = new WeakReference<>(context);
        this.codeId = codeId;
        this.adNative = TtAdAdapter.getAdManager().createAdNative(context);
    }

    private void loadAd(final boolean immediate) {

        // 创建广告位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                final InterstitialDialog selfHolder = InterstitialDialog.this;
                if (selfHolder.contentLayout != null) selfHolder.contentLayout.removeAllViews();
                if (selfHolder.tracker != null) {
                    selfHolder.tracker.notifyLoadFailed(selfHolder.activityRef.get(), code, message, false);
                }

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                final InterstitialDialog selfHolder = InterstitialDialog.this;
                if (ads == null || ads.size() == 0) {
                    if (selfHolder.tracker != null) {
                        selfHolder.tracker.notifyLoadFailed(selfHolder.activityRef.get(), -10086, "没有广告", false);
                    }
                    return;
                }

                selfHolder.pendingAds.addAll(ads);
                // immediate is true only when populateContent() found the buffer empty; a preload
                // just fills the buffer for the next call.
                if (immediate) {
                    selfHolder.populateContent();
                }
                if (selfHolder.tracker != null) {
                    selfHolder.tracker.notifyReady();
                }
            }
        });

    }

    @Override
    public final void dismiss() {
        // The dialog is dismissed before the close is reported.
        super.dismiss();

        if (tracker != null) {
            tracker.notifyClose();
        }
    }

    @Override
    public final void onSelected(int position, String value) {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        // dismiss() also reports the close, so a dislike yields exactly one notifyClose from this
        // path.
        dismiss();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRefuse() {
    }

    @Override
    public final void onAdClicked(View view, int type) {
        if (tracker != null) {
            tracker.notifyClick();
        }
    }

    @Override
    public final void onAdShow(View view, int type) {
        if (tracker != null) {
            tracker.notifyShown();
        }
    }

    @Override
    public final void onRenderFail(View view, String msg, int code) {
        if (tracker != null) {
            // Render failures are reported through the same load-failure path as network errors.
            tracker.notifyLoadFailed(activityRef.get(), code, msg, false);
        }
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (expressAd != null) expressAd.destroy();
        super.onDetachedFromWindow();
    }

    @Override
    public final CountdownDialog setEventId(int eventId) {
        tracker.setEventId(eventId);
        return super.setEventId(eventId);
    }

    @Override
    public final CountdownDialog setListener(AdManager2.AdCallback adCallback) {
        tracker.setListener(adCallback);
        return super.setListener(adCallback);
    }

    @Override
    public final void populateContent() {
        Iterator<TTNativeExpressAd> iterator = pendingAds.iterator();
        if (!iterator.hasNext()) {
            loadAd(true);
            return;
        }

        // The previously shown ad is destroyed before the next buffered one replaces it.
        if (expressAd != null) expressAd.destroy();
        expressAd = iterator.next();
        TTNativeExpressAd ad = expressAd;

        ad.setExpressInteractionListener(this);

        ad.setDislikeCallback(activityRef.get(), this);
        expressAd.render();

        // Removal happens after rendering starts; if that emptied the buffer, the next ad is
        // preloaded without being shown.
        iterator.remove();
        // 预加载下一条广告
        if (!iterator.hasNext()) {
            loadAd(false);
        }
    }

}
