// Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * A fixed string, not the real SDK's version number.
     */
    public String getSDKVersion() {
        return "stand-in";
    }
}
