// Stand-in for GDT's UnifiedBannerADListener (com.qq.e).
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADClicked();
    void onADCloseOverlay();
    void onADClosed();
    void onADExposure();
    void onADLeftApplication();
    void onADOpenOverlay();
    void onADReceive();
    void onNoAD(AdError error);
}
