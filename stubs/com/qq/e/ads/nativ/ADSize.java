// Stand-in for GDT's ADSize (com.qq.e); the placeholder keeps its own size.
package com.qq.e.ads.nativ;

public final class ADSize {
    public ADSize(int widthDp, int heightDp) {
    }
}
