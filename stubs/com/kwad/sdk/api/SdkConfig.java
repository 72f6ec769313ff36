// Stand-in for KS's SdkConfig (com.kwad.sdk): no network, so the options change nothing.
package com.kwad.sdk.api;

public final class SdkConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder showNotification(boolean show) { return this; }
        public Builder debug(boolean debug) { return this; }
        public SdkConfig build() { return new SdkConfig(); }
    }
}
