// Stand-in for KS's KsScene (com.kwad.sdk): a request for one position id; every stand-in load answers with one ad.
package com.kwad.sdk.api;

public final class KsScene {
    final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) { this.posId = posId; }
        public Builder width(int widthPx) { return this; }
        public Builder height(int heightPx) { return this; }
        public Builder adNum(int count) { return this; }
        public KsScene build() { return new KsScene(posId); }
    }
}
