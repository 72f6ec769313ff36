// Stand-in for KS's KsVideoPlayConfig (com.kwad.sdk); the placeholder video fills the screen either way.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    public static class Builder {
        public Builder showLandscape(boolean landscape) { return this; }
        public KsVideoPlayConfig build() { return new KsVideoPlayConfig(); }
    }
}
