// Stand-in for GDT's AdError (com.qq.e); the stand-in loads never fail.
package com.qq.e.comm.util;

public final class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
