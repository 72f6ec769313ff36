// Stand-in for GDT's UnifiedBannerView (com.qq.e): loadAD() puts a placeholder banner in this view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Placeholder.MAIN.post(() -> {
            listener.onADReceive();
            addView(Placeholder.view(getContext(), listener::onADExposure, listener::onADClicked, () -> {
                removeAllViews();
                listener.onADClosed();
            }));
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
