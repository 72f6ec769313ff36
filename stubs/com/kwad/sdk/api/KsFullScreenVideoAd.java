// Stand-in for KS's KsFullScreenVideoAd (com.kwad.sdk): a full-screen placeholder "video".
package com.kwad.sdk.api;

import adstubs.Placeholder;

import android.app.Activity;

import com.kwad.sdk.core.response.model.AdTemplate;

public final class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onSkippedVideo();
        void onVideoPlayEnd();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayStart();
    }

    /** Named as the SDK names it: AdJsonExtractor reads it by reflection. */
    private final AdTemplate a;
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(AdTemplate template) {
        a = template;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenVideoAdInteractionListener l = listener;
        // The play config is ignored; onSkippedVideo and onVideoPlayError are never called, so an
        // early close reports only onPageDismiss.
        Placeholder.screen(Placeholder.KS, activity, l::onVideoPlayStart, l::onAdClicked, l::onVideoPlayEnd, l::onPageDismiss);
    }
}
