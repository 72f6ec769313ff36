package com.fenterex;

import android.util.Log;

import com.bytedance.applog.ILogger;
import com.fenterex.lib.utils.Logger;

/**
 * Logs a marker for every message, and the message itself only when DeviceInfo.printLog is set.
 */
final class HostInfo$1 implements ILogger {
    final HostInfo host;

    HostInfo$1(HostInfo host) {
        this.host = host;
    }

    @Override
    public void log(String s, Throwable throwable) {
        Logger.i("TeaLog------------------");
        if (DeviceInfo.printLog) {
            Log.d("TeaLog", s, throwable);
        }

    }
}
