// Stand-in for Pangle's AdSlot (com.bytedance.sdk.openadsdk): a request; every stand-in load answers with one ad.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) { return this; }
        public Builder setAdCount(int count) { return this; }
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) { return this; }
        public Builder setImageAcceptedSize(int widthPx, int heightPx) { return this; }
        public AdSlot build() { return new AdSlot(); }
    }
}
