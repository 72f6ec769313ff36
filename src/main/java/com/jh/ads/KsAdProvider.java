package com.jh.ads;

import com.kwad.sdk.api.KsAdSDK;

public final class KsAdProvider extends AdUnit {

    /**
     * Registers under the key "ks" with the version reported by KsAdSDK.
     */
    public KsAdProvider(int slot) {
        super("ks", slot, KsAdSDK.getSDKVersion());
    }

}
