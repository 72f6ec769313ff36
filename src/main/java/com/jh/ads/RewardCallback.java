package com.jh.ads;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Passes key "tt", the rate and the SDK's version, read at construction, to AdUnit.
 */
public final class RewardCallback extends AdUnit {
    public RewardCallback(int rate) {
        super("tt", rate, TTAdSdk.getAdManager().getSDKVersion());
    }
}
