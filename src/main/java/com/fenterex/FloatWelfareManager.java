package com.fenterex;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenterex.lib.CoreData;

/**
 * Singleton for the welfare badge (FloatWelfareView) attached to the game activity's window. The
 * welfare page turns its red point on and off; a tap on the badge opens that page's dialog.
 */
public class FloatWelfareManager {
    private static volatile FloatWelfareManager instance;
    FloatWelfareView floatView;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    /** The welfare page's dialog, built on a login (LoginManager2); null leaves taps doing nothing. */
    NoticeDialog4 dialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    private FloatWelfareManager() {
    }

    public static FloatWelfareManager getInstance() {
        if (instance == null) {
            synchronized (FloatWelfareManager.class) {
                if (instance == null) instance = new FloatWelfareManager();
            }
        }
        return instance;
    }

    public static boolean isViewAttached(View view) {
        return view.isAttachedToWindow();
    }

    /**
     * Attaches the badge to the current activity on first use, points its tap at the current
     * welfare dialog, then shows its red point. Calls
     * from the page's bridge thread move to the main thread.
     */
    public final synchronized void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        if (floatView == null) {
            Activity activity = CoreData.getInstance().getActivity();
            if (activity == null) return;
            windowManager = activity.getWindowManager();
            floatView = new FloatWelfareView(activity);
            floatView.setHalfHide(true);
            // At x 0, one sixth of the screen height down, on the activity's window token.
            layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0, FloatWelfareView.getScreenHeight(activity) / 6,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            handler.post(new AttachViewTask(this, floatView, layoutParams));
        }
        floatView.setListener(new ShowCallback(dialog));
        floatView.setRedPointVisibility(View.VISIBLE);
    }

    public final void hide() {
        if (floatView != null) floatView.setRedPointVisibility(View.GONE);
    }

    /**
     * Brings the badge fully back on screen and re-arms its auto-hide.
     */
    public final void reset() {
        if (floatView != null) {
            floatView.refreshLayout();
            floatView.scheduleAutoHide();
        }
    }

    public final void updateLayout() {
        if (windowManager != null && floatView != null) {
            try {
                windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void destroy() {
        if (floatView != null) {
            floatView.dismiss();
            if (isViewAttached(floatView)) {
                try {
                    windowManager.removeViewImmediate(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        floatView = null;
        layoutParams = null;
        windowManager = null;
        handler.removeCallbacksAndMessages(null);
    }
}
