/*
 * Reporting unit for the kwad SDK; passes "ks", the ad type and KsAdSDK's version to AdUnit.
 */
package com.jh.ads;

import com.kwad.sdk.api.KsAdSDK;

public final class KsAdUnit extends AdUnit {

    public KsAdUnit(int adType) {
        super("ks", adType, KsAdSDK.getSDKVersion());
    }

}
