// Stand-in for GDT's RewardVideoAD (com.qq.e): a full-screen placeholder "video" that grants its reward when
// it ends; a loaded ad stays valid for 30 minutes.
package com.qq.e.ads.rewardvideo;

import adstubs.Placeholder;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;


public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        Placeholder.MAIN.post(listener::onADLoad);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        Placeholder.screen(Placeholder.GDT, activity, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward();
        }, listener::onADClose);
    }
}
