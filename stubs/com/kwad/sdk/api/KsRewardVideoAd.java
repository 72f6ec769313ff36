// Stand-in for KS's KsRewardVideoAd (com.kwad.sdk): a full-screen placeholder "video" that grants its reward
// when it ends.
package com.kwad.sdk.api;

import adstubs.Placeholder;

import android.app.Activity;

import com.kwad.sdk.core.response.model.AdTemplate;

public final class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onRewardVerify();
        void onVideoPlayEnd();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayStart();
    }

    /** Named as the SDK names it: AdJsonExtractor reads it by reflection. */
    private final AdTemplate a;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(AdTemplate template) {
        a = template;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        Placeholder.screen(Placeholder.KS, activity, l::onVideoPlayStart, l::onAdClicked, () -> {
            l.onVideoPlayEnd();
            l.onRewardVerify();
        }, l::onPageDismiss);
    }
}
