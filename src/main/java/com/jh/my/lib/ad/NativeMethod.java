package com.jh.my.lib.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenterex.lib.CoreData;

/**
 * State the game reads from the ads SDK: whether an ad callback came (isCallback), whether the
 * last ad earned its reward (rewardResult 1), and the float button's size in pixels.
 */
public final class NativeMethod {
    public static boolean isCallback = false;
    public static int rewardResult = 0;
    public static int buttonFloatWidth = 0;
    public static int buttonFloatHeight = 0;

    private NativeMethod() {
    }

    /**
     * Shows text as a short toast; may be called from any thread.
     */
    public static void showToast(final String text) {
        final Context context = CoreData.getInstance().getContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void setButtonFloatSize(int width, int height) {
        buttonFloatWidth = width;
        buttonFloatHeight = height;
    }
}
