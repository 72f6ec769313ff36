// Stand-in for GDT's UnifiedBannerView (com.qq.e): loadAD() puts a placeholder banner in this view.
package com.qq.e.ads.banner2;

import adstubs.Placeholder;

import android.app.Activity;
import android.widget.FrameLayout;


public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Ignored here; GDT's banner loads a new ad every given number of seconds instead.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Placeholder.MAIN.post(() -> {
            listener.onADReceive();
            addView(Placeholder.view(Placeholder.GDT, getContext(), listener::onADExposure, listener::onADClicked, () -> {
                removeAllViews();
                listener.onADClosed();
            }));
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
