package com.jh.ads;

import com.qq.e.comm.managers.status.SDKStatus;

public final class TencentAdapter extends AdUnit {
    public TencentAdapter(int interactionMode) {
        super("tx", interactionMode, SDKStatus.getIntegrationSDKVersion());
    }
}
