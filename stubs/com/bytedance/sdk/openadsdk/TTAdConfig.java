// Stand-in for Pangle's TTAdConfig (com.bytedance.sdk.openadsdk): no network, so the options change nothing.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    /**
     * Every setter ignores its argument, and build gives an empty config that this stub's init
     * also ignores.
     */
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public Builder needClearTaskReset(String... activities) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
