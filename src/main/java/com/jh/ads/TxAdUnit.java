/*
 * Passes key "tx", the ad type and the integrated SDK version to AdUnit.
 */
package com.jh.ads;

import com.qq.e.comm.managers.status.SDKStatus;

public final class TxAdUnit extends AdUnit {
    public TxAdUnit(int adType) {
        super("tx", adType, SDKStatus.getIntegrationSDKVersion());
    }
}
