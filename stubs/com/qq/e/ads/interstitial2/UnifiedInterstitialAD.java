// Stand-in for GDT's UnifiedInterstitialAD (com.qq.e): both the plain and the full-screen form show a
// full-screen placeholder; the full-screen one reports its video's end to the media listener.
package com.qq.e.ads.interstitial2;

import adstubs.Placeholder;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private Dialog screen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.MAIN.post(listener::onADReceive);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        screen = Placeholder.screen(Placeholder.GDT, activity, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
        }, listener::onADClosed);
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * This setter and the three after it change nothing here, while GDT applies them to the ad's
     * video playback.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void close() {
        if (screen != null) {
            screen.dismiss();
        }
    }

    public void destroy() {
        close();
    }
}
