// Stand-in for GDT's VideoOption (com.qq.e).
package com.qq.e.ads.cfg;

public final class VideoOption {
    /** 1: play automatically on any network. */
    public int getAutoPlayPolicy() {
        return 1;
    }

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
