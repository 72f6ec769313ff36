/*
 * Keeps one shared floating icon view in a window above an activity, through that activity's
 * WindowManager. The first show builds the view, its layout params and the window manager, then
 * attaches them. Later shows reuse the stored view and params: they cancel its animation, reset
 * it, restart its auto slide and attach it again. Every attach is posted to the main-thread
 * handler. dismiss removes the view and clears the view, params and window manager, so the next
 * show rebuilds them for whichever activity it gets.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

public class AppIconFloatWindowManager {
    FloatingAppIcon floatView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    /**
     * volatile makes the double-checked lock in getInstance safe, so another thread never sees a
     * partly built instance.
     */
    private static volatile AppIconFloatWindowManager instance;

    /**
     * Bound to the main looper, so window adds run on the UI thread whichever thread calls show.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private AppIconFloatWindowManager() {
    }

    public static AppIconFloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (AppIconFloatWindowManager.class) {
                if (instance == null) {
                    instance = new AppIconFloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while windowManager is null. Because the work is posted, the view attaches
     * after show returns. An attached view is removed first because addView throws for a view
     * already in a window. Exceptions are printed and swallowed.
     */
    private void attachView(final FloatingAppIcon view, final WindowManager.LayoutParams params) {
        if (windowManager != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isViewAttached(view)) {
                            windowManager.removeViewImmediate(view);
                        }
                        windowManager.addView(view, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static boolean isViewAttached(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            // Before KitKat there is no isAttachedToWindow, so a non-null window token stands in
            // as the attachment test.
            return view.getWindowToken() != null;
        }
    }

    private boolean isShowing() {
        if (floatView == null) {
            return false;
        }
        return isViewAttached(floatView);
    }

    public final synchronized void show(final Activity activity, @NonNull List<AdInfo> appList, int intervalSeconds) {
        // An existing view is re-shown with its stored params. appList and intervalSeconds are used
        // only when the view is first created.
        if (windowManager != null && floatView != null) {
            floatView.animate().cancel();
            floatView.resetState();
            if (floatView != null) {
                floatView.scheduleAutoSlide();
            }
            attachView(floatView, layoutParams);
        }
        // A null activity still lets an existing view be re-shown above, but it can never create
        // one.
        if (activity == null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatView == null) {
            floatView = new FloatingAppIcon(activity, appList, intervalSeconds);
            floatView.slideEnabled = false;

            // The icon starts at 3/5 of the screen width from the left edge. For example, a screen
            // 1080 px wide gives x = 648 and y = 0 under START|TOP gravity.
            final int x = DeviceUtils.getScreenWidth(activity) * 3 / 5;
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    x, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.OPAQUE);
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // The activity's decor-view token ties this attached-dialog window to the activity's
            // own window.
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Copies the activity's cutout mode, so the icon is laid out around a display
                // cutout the same way the activity is.
                layoutParams.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            }

            // Stored so that later show calls reattach with these same params.
            AppIconFloatWindowManager.this.layoutParams = layoutParams;

            attachView(floatView, this.layoutParams);
        }
    }

    /**
     * The reset below only runs when windowManager is set; otherwise floatView is only stopped and
     * stays referenced.
     */
    public void dismiss() {
        if (floatView != null) {
            floatView.stop();
        }
        if (windowManager != null) {
            if (isShowing()) {
                try {
                    windowManager.removeViewImmediate(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // floatView is cleared even when it was not attached, so the next show builds it
            // again.
            floatView = null;
            layoutParams = null;
            windowManager = null;

            if (handler != null) {
                // Drops any attach still queued by show; otherwise it could add the view back
                // after this removal.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
