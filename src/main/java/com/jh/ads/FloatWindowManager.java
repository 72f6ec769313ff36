/*
 * Process-wide singleton that places one AdFloatView as a sub-panel window over an Activity and
 * controls its timer, layout and removal. show builds the window manager, view and layout params
 * from the first non-null Activity; later calls reset and re-add the existing view. Every add goes
 * through a main-looper Handler. destroy stops the view, removes it if attached and clears the
 * view, params and window manager, so the next show rebuilds them from a new Activity. addTime and
 * startCountdown forward to the view and do nothing before it exists.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindowManager {
    public WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    AdFloatView floatView;
    /**
     * Bound to the main looper, so posted adds run on the UI thread whichever thread calls show.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The float button's size in pixels at its last layout.
     */
    public int buttonWidth;
    /**
     * buttonWidth and buttonHeight are written by the layout listener set in show and stay 0 until
     * the first layout.
     */
    public int buttonHeight;

    private FloatWindowManager() {
    }

    private static volatile FloatWindowManager instance=null;

    //双重校验锁
    public static FloatWindowManager getInstance(){
        if (instance == null){
            //同步代码块(对象锁)
            synchronized (FloatWindowManager.class){
                if (instance == null){
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removing first when already attached keeps addView from failing on a view that already has a
     * window. The check and the add run together in one posted task. Any exception is printed and
     * swallowed, which leaves the view detached. Nothing is posted while windowManager is null.
     */
    private void addViewSafely(final AdFloatView view, final WindowManager.LayoutParams params) {
        if (windowManager != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (view.isAttachedToWindow()) {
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

    public final void addTime(int seconds) {
        if (floatView != null) {
            floatView.addTime(seconds);
        }
    }

    /**
     * If the view already exists, it is restarted and re-added. activity is then used only on the
     * first call, and later calls reuse the window and token from that activity.
     */
    public synchronized final void show(Activity activity) {
        if (windowManager != null && floatView != null) {
            // A running animation is cancelled and the view reset and scheduled to hide before the
            // re-add, so a repeated show starts from a fresh state.
            floatView.animate().cancel();
            floatView.resetState();
            if (floatView != null) {
                floatView.scheduleHide();
            }
            addViewSafely(floatView,layoutParams);
        }

        // With an existing view the re-add above has already been posted; a null activity only
        // skips the creation path.
        if (activity == null) {
            return;
        }

        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }

        if (floatView == null) {
            floatView = new AdFloatView(activity);
            floatView.setListener(new AdCallback() {
                @Override
                public void onWatchAdClick() {
                    // A click on the view's watch-ad control passes 510 to AdController2.tryShow.
                    AdController2.getInstance().tryShow(510);

                }
            });
            floatView.setHalfHide(true);
            floatView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    buttonWidth = right - left;
                    buttonHeight = bottom - top;
                }
            });

            // Not focusable, so key input and focus stay with the Activity underneath.
            int flags =
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // Initial x is the full screen width and y a tenth of the screen height, both from the
            // top-left set by gravity below. On a 1080x2340 screen that is x=1080, y=234.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    AdFloatView.getScreenWidth(activity),
                    AdFloatView.getScreenHeight(activity) / 10,
                    WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                    flags,
                    PixelFormat.RGBA_8888);

            params.gravity = Gravity.START | Gravity.TOP;
            // A sub-panel window is attached to a parent window's token, here the Activity's decor
            // view.
            params.token = activity.getWindow().getDecorView().getWindowToken();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Copying the Activity's cutout mode makes the float view handle notches the same
                // way, and the field only exists from Android P.
                params.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            }
            layoutParams = params;
            addViewSafely(floatView, layoutParams);
        }
    }

    /**
     * Applies changes made to layoutParams directly on the caller's thread, unlike the posted
     * adds. A failure, such as the view not being attached, is printed and ignored.
     */
    public final void updateLayout() {
        if (windowManager != null) {
            try {
                windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void startCountdown() {
        if (floatView != null) {
            floatView.startCountdown();
        }
    }



    /**
     * floatView is cleared even when it was not attached, so the next show builds it again.
     * Clearing the handler also drops adds that were posted but have not run yet.
     */
    public final void destroy() {
        if (floatView != null) {
            // stopAll runs whether or not a window manager exists; the fields below are cleared
            // only when one does.
            floatView.stopAll();
        }


        if (windowManager != null) {
            if (isShowing()) {
                try {
                    // removeViewImmediate detaches the view synchronously, before the fields are
                    // cleared.
                    windowManager.removeViewImmediate(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            floatView = null;
            layoutParams = null;
            windowManager = null;
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public final boolean isShowing() {
        // True only once a posted add has actually run; an add that is still pending reports
        // false.
        return floatView != null && floatView.isAttachedToWindow();
    }
}
