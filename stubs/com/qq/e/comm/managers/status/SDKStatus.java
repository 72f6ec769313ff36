// Stand-in for GDT's SDKStatus (com.qq.e).
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
