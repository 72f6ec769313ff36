// Stand-in for Pangle's TTNativeExpressAd (com.bytedance.sdk.openadsdk): render() makes the placeholder
// view; a long press on it is the dislike (close) choice.
package com.bytedance.sdk.openadsdk;

import adstubs.Placeholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    private Dialog dialog;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    /** 4 would be a download ad; the placeholder opens nothing. */
    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSlideIntervalTime(int millis) {
    }

    /**
     * Renders synchronously and always succeeds, so onRenderFail is never called.
     */
    public void render() {
        // A long press stands in for the real dislike dialog: it dismisses any popup and reports
        // choice 0 without showing a dialog.
        view = Placeholder.view(Placeholder.PANGLE, context, () -> listener.onAdShow(view, 2), () -> listener.onAdClicked(view, 2), () -> {
            destroy();
            if (dislike != null) {
                dislike.onSelected(0, "不感兴趣");
            }
        });
        listener.onRenderSuccess(view, view.getMinimumWidth(), view.getMinimumHeight());
    }

    /** Pops the rendered ad up in a dialog; closing the dialog reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> ((AdInteractionListener) listener).onAdDismiss());
        dialog.show();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
