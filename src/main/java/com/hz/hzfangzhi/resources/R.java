package com.hz.hzfangzhi.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f040001;

        private drawable() {
        }
    }
}
