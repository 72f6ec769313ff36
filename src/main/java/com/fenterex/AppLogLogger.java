package com.fenterex;

import android.util.Log;

import com.bytedance.applog.ILogger;
import com.fenterex.lib.utils.Logger;

/**
 * Logs a marker for every message, and the message itself only when GlobalFlags.printLog is set.
 */
final class AppLogLogger implements ILogger {
    final AnalyticsManager host;

    AppLogLogger(AnalyticsManager host) {
        this.host = host;
    }

    @Override
    public void log(String s, Throwable throwable) {
        Logger.i("TeaLog------------------");
        if (GlobalFlags.printLog) {
            Log.d("TeaLog", s, throwable);
        }

    }
}
