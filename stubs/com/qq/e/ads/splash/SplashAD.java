// Stand-in for GDT's SplashAD (com.qq.e): a placeholder splash in the given container that is dismissed
// VIDEO_MILLIS after it shows, or at once on a long press (skip).
package com.qq.e.ads.splash;

import adstubs.Placeholder;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;


import java.util.Map;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Runnable dismissed = listener::onADDismissed;
        Placeholder.MAIN.post(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            container.addView(Placeholder.view(Placeholder.GDT, container.getContext(), () -> {
                listener.onADPresent();
                listener.onADExposure();
                Placeholder.MAIN.postDelayed(dismissed, Placeholder.VIDEO_MILLIS);
            }, listener::onADClicked, () -> {
                Placeholder.MAIN.removeCallbacks(dismissed);
                dismissed.run();
            }));
        });
    }

    /** The placeholder carries no extras. */
    public Map<String, String> getExt() {
        return null;
    }

    public String getECPMLevel() {
        return null;
    }
}
