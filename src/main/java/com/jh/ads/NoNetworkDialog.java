/*
 * Shows a full-screen, non-cancelable dialog for when the device is offline: an image and a
 * message fill the window, and a tap anywhere rechecks connectivity. If the network is back, the
 * dialog closes and, when initAfterDismiss is set, the SDK core init runs again with the same
 * Activity. Otherwise the phone gives a short vibration and a toast appears. Showing the dialog
 * also vibrates.
 */
package com.jh.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterex.lib.core.LSCore;

public final class NoNetworkDialog extends Dialog {

    private Activity activity;
    /**
     * Looked up once in the constructor and reused by every vibration.
     */
    private final Vibrator vibrator;
    /**
     * Set by the caller before showing so that a successful retry tap also starts SDK init.
     */
    public boolean initAfterDismiss = false;

    public NoNetworkDialog(@NonNull Activity context) {
        // The theme is found by resource name at runtime, so the LSDialog style must exist in the
        // app.
        this(context, ResourceUtils.getResourceId(context, "style", "LSDialog"));
    }

    private NoNetworkDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void vibrate() {
        // API 26 and later use VibrationEffect, and older releases use the millisecond overload;
        // both give a 30 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The listener is on the full-screen root, so the whole dialog acts as the retry button.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isNetworkAvailable()) {
                    NoNetworkDialog.this.dismiss();
                    if (initAfterDismiss) {
                        LSCore.getInstance().init(activity);
                    }
                } else {
                    vibrate();
                    Toast.makeText(v.getContext(), DeviceUtils.decodeBase64("c572R57uc6L+e5o6l5aSx6LSl".substring(1)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView image = new ImageView(getContext());
        image.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_no_network"));
        image.setScaleType(ImageView.ScaleType.CENTER);
        // 200 dp in pixels, for example 600 px at density 3, gives a square image box.
        int size = (int) DeviceUtils.dpToPx(getContext(), 200);
        root.addView(image, new LinearLayout.LayoutParams(size, size));

        TextView textView = new TextView(getContext());
        textView.setText(DeviceUtils.decodeBase64("r5Li75Lq677yM5pat572R5LqG77yM6K+36IGU572R5ZCO5YaN6K+V44CC".substring(1)));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The back key cannot close it, so it closes only when a tap finds a working network.
        setCancelable(false);
    }

    @Override
    public final void show() {
        super.show();
        vibrate();
    }
}
