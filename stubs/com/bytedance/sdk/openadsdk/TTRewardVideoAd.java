// Stand-in for Pangle's TTRewardVideoAd (com.bytedance.sdk.openadsdk): a full-screen placeholder "video"
// that grants its reward when it ends.
package com.bytedance.sdk.openadsdk;

import adstubs.Placeholder;

import android.app.Activity;

public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        // The reward comes only when the placeholder runs its full VIDEO_MILLIS, and its verify
        // arguments are always true, 1 and a fixed name.
        Placeholder.screen(Placeholder.PANGLE, activity, l::onAdShow, l::onAdVideoBarClick, () -> {
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "奖励");
        }, l::onAdClose);
    }
}
