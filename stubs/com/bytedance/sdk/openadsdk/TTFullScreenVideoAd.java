// Stand-in for Pangle's TTFullScreenVideoAd (com.bytedance.sdk.openadsdk): a full-screen placeholder "video".
package com.bytedance.sdk.openadsdk;

import adstubs.Placeholder;

import android.app.Activity;

public final class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 0: a plain video. */
    public int getFullVideoAdType() {
        return 0;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        FullScreenVideoAdInteractionListener l = listener;
        // scene and sceneName are ignored; onSkippedVideo is never called, so an early close
        // reports only onAdClose.
        Placeholder.screen(Placeholder.PANGLE, activity, l::onAdShow, l::onAdVideoBarClick, l::onVideoComplete, l::onAdClose);
    }
}
