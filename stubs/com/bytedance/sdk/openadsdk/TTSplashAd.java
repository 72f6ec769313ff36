// Stand-in for Pangle's TTSplashAd (com.bytedance.sdk.openadsdk): a placeholder splash view that times out
// VIDEO_MILLIS after it shows; a long press skips it.
package com.bytedance.sdk.openadsdk;

import adstubs.Placeholder;

import android.content.Context;
import android.view.View;

public final class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private View view;
    private AdInteractionListener listener;

    /**
     * Time-over fires VIDEO_MILLIS after the view attaches; a long press, standing in for the skip
     * button, cancels it and reports onAdSkip.
     */
    TTSplashAd(Context context) {
        Runnable timeOver = () -> listener.onAdTimeOver();
        view = Placeholder.view(Placeholder.PANGLE, context, () -> {
            listener.onAdShow(view, 2);
            Placeholder.MAIN.postDelayed(timeOver, Placeholder.VIDEO_MILLIS);
        }, () -> listener.onAdClicked(view, 2), () -> {
            Placeholder.MAIN.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
