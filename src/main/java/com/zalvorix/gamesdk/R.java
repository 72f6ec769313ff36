package com.zalvorix.gamesdk;

/**
 * 重新定义R文件
 */
public final class R {
    private R() {}

    public static final class xml {
        public static final int provider_paths_android7 = 0x7f0a0000;

        private xml() {}
    }

    public static final class id {
        public static final int message = 0x7f05004b;

        private id() {}
    }

}
