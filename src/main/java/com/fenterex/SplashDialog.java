/*
 * A non-cancellable full-screen dialog showing one splash image, chosen by SdkConfig.isPortrait.
 * Each show posts a delayed task on the main looper that dismisses the dialog after two seconds,
 * then calls the optional finish listener.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * The full-screen splash (drawable ls_splash_port or ls_splash_land, by gamedata orientation),
 * shown for two seconds.
 */
public class SplashDialog extends Dialog {
    private static final long SHOW_MILLIS = 2000L;
    private OnFinishListener listener;

    public interface OnFinishListener {
        void onFinish();
    }

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        // Back cannot close the splash, so the timed dismissal is the only way it ends.
        setCancelable(false);
    }

    public SplashDialog setListener(OnFinishListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The drawable is found by name in the app's package, so the host app must provide both
        // names.
        image.setImageResource(getContext().getResources().getIdentifier(SdkConfig.isPortrait ? "ls_splash_port" : "ls_splash_land",
                "drawable", getContext().getPackageName()));
        setContentView(image);
    }

    @Override
    public void show() {
        super.show();
        // A main-looper handler makes dismiss and onFinish run on the UI thread whichever thread
        // called show; every call posts its own timer.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the listener runs, so onFinish sees the splash already gone;
                // with no listener set, it only closes.
                dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, SHOW_MILLIS);
    }
}
