/*
 * Each toast is posted to a handler on the main looper, so callers on any thread get their toasts
 * shown on the UI thread, in order.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread.
 */
public final class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void toast(Context context, String msg) {
        mctoast(context, msg, 0);
    }

    /**
     * Shows msg for durationMs milliseconds; 0 keeps Android's short duration.
     */
    public static void mctoast(final Context context, final String msg, final long durationMs) {
        // With no context nothing is shown and nothing is posted.
        if (context == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Android offers only two lengths, so durations above 2000 ms use LENGTH_LONG, and
                // 2000 ms or less start as LENGTH_SHORT.
                final Toast toast = Toast.makeText(context.getApplicationContext(), msg,
                        durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
                // Durations between 0 and 2000 ms cut the short toast early: for 800 ms it is
                // cancelled 800 ms after it shows. Exactly 2000 ms is left to the system's short
                // length.
                if (durationMs > 0 && durationMs < 2000) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, durationMs);
                }
            }
        });
    }
}
