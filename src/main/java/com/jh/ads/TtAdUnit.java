package com.jh.ads;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Passes key "tt", the ad type and the SDK's version, read at construction, to AdUnit.
 */
public final class TtAdUnit extends AdUnit {
    public TtAdUnit(int adType) {
        super("tt", adType, TTAdSdk.getAdManager().getSDKVersion());
    }
}
