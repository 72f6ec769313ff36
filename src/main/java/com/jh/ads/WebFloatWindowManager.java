/*
 * Singleton that floats a draggable view over an activity through the WindowManager and toggles a
 * WebPopupWindow from it. The first show() with an activity captures the window manager, builds
 * the view and its params anchored to that activity's window token, and posts the attach to the
 * main thread. Later show() calls reset the existing view and re-add it. When the view calls its
 * listener, the badge is hidden and the popup is toggled. dismiss() detaches the view and clears
 * the view, params and window manager, so the next show() rebuilds them for whichever activity it
 * gets.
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
import android.view.ViewGroup;
import android.view.WindowManager;

public class WebFloatWindowManager {

    DraggableFloatView floatView;
    WindowManager.LayoutParams layoutParams;
    private WebPopupWindow webPopup;
    private volatile static WebFloatWindowManager instance;
    private WindowManager windowManager;
    private Handler handler = new Handler(Looper.getMainLooper());

    private WebFloatWindowManager() {

    }

    public static WebFloatWindowManager getInstance() {
        if (null == instance) {
            synchronized (WebFloatWindowManager.class) {
                if (null == instance) {
                    instance = new WebFloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * The attach runs on the main thread. A view that is still attached is removed first, because
     * adding an already-attached view fails. Exceptions are printed and swallowed, and nothing
     * happens before a window manager exists.
     */
    private void addViewSafely(final DraggableFloatView view, final WindowManager.LayoutParams params) {
        if (windowManager != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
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
        // Below KitKat, a non-null window token is used as the attached test.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? view.isAttachedToWindow() : view.getWindowToken() != null;
    }

    private boolean isFloatViewAttached() {
        return floatView == null ? false : isViewAttached(floatView);
    }

    public final synchronized void show(final Activity activity, @NonNull String title) {
        // This runs before the activity null check, so an existing view can be re-shown with a
        // null activity. Its animation is cancelled and its auto-hide timer restarted before the
        // re-add.
        if (windowManager != null && floatView != null) {
            floatView.animate().cancel();
            floatView.reset();
            if (floatView != null) floatView.scheduleAutoHide();
            addViewSafely(floatView, layoutParams);
        }

        if (activity == null) return;
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatView == null) {
            floatView = new DraggableFloatView(activity);
            floatView.listener = new Refreshable() {
                @Override
                public final void refresh() {
                    hide();
                    if (webPopup != null) {
                        if (webPopup.isShowing()) {
                            webPopup.dismiss();
                        } else {
                            webPopup.show(activity.getWindow().getDecorView());
                        }
                    }
                }
            };
            floatView.hideEnabled = true;
            // The view starts at x 0 and y one sixth of the screen height from the top-start
            // corner. FLAG_NOT_FOCUSABLE leaves key input with the activity.
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0,
                    DraggableFloatView.getScreenHeight(activity) / 6,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888
            );
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // An attached-dialog window needs the activity's window token; it is read now, so the
            // decor view must already be attached.
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Copies the activity's cutout mode so the floating view lays out around the
                // cutout in the same way.
                layoutParams.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            }
            addViewSafely(floatView, layoutParams);
        }
        if (webPopup == null) {
            // The popup is built once and starts loading at once. dismiss() does not clear it, so
            // later show() calls reuse it.
            webPopup = new WebPopupWindow(activity, title);
            webPopup.webView.loadUrl(webPopup.url);
        }
    }

    public final void updateLayout() {
        if (windowManager != null) {
            try {
                // Pushes the current layoutParams to the attached view; failures such as a
                // detached view are printed and ignored.
                windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void dismiss() {
        if (floatView != null) floatView.dismiss();
        if (windowManager != null) {
            if (isFloatViewAttached()) {
                try {
                    windowManager.removeViewImmediate(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // floatView and the window manager are always reset, so the next show builds the
            // view again with the new activity.
            floatView = null;
            layoutParams = null;
            windowManager = null;
            if (handler != null) {
                // Drops queued attach runnables so that a pending add cannot re-attach the view
                // after dismissal.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public final void hide() {
        // Only the badge is hidden; the floating view stays attached.
        if (floatView != null) floatView.setBadgeVisibility(View.GONE);
    }
}
