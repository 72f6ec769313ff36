/*
 * Shows one floating button in a system overlay window above the app, first checking the
 * draw-over-other-apps permission on Android 6.0 and later. init must run first: it caches the
 * context and WindowManager, builds the shared layout params, then passes through the permission
 * check to showFloatView. Adding and removing the view are posted to the main looper, but the
 * attach state is read on the calling thread from the view's parent. updatePosition records the
 * last coordinates, and destroy drops the view, params and window manager, so the next init starts
 * again at the top-left corner.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenterex.lib.CoreData;

public class FloatWindowManager {
    /**
     * Volatile is required by the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile FloatWindowManager instance;
    private Context context;
    private FloatButtonView floatView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Static and overwritten with the display width in pixels on every init; it stays 0 until the
     * first init.
     */
    public static int screenWidth = 0;
    private WindowManager windowManager;
    public int posX = 0;
    public int posY = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held per instance, so the permission dialog appears at most once for the life of the
     * singleton, even if init runs many times.
     */
    private boolean canShowPermissionTip = true;

    private FloatWindowManager() {

    }

    /**
     * Package-level accessors to the singleton's fields; all but the context return null before
     * init and after destroy.
     */
    static Context getHostContext(FloatWindowManager m) { return m.context; }
    static WindowManager getWindowManager(FloatWindowManager m) { return m.windowManager; }
    static FloatButtonView getFloatView(FloatWindowManager m) { return m.floatView; }
    static WindowManager.LayoutParams getWindowParams(FloatWindowManager m) { return m.layoutParams; }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    /**
     * Without the permission, nothing is shown; the dialog only sends the user to the system
     * settings screen, so the button appears on a later init once permission is granted.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                showFloatView();
            } else {
                // The preference defaults to true and is set to false only by the neutral button
                // below.
                if(canShowPermissionTip && SpUtils.getBoolean2(context, "request_overLay_permission_tips", true)) {
                    canShowPermissionTip = false;
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CoreData.getInstance().getContext())
                                .setMessage("为提供更好游戏服务，请在设置中选择开启悬浮窗")
                                .setCancelable(false)
                                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                            CoreData.getInstance().getContext().startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setNegativeButton("取消", null);
                        // The "don't ask again" button only appears from the second prompt on
                        if(SpUtils.getBoolean2(context, "showRequestOverLayTipsNoPoint", false)) {
                            builder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                                @Override  
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Turns off the preference checked above, so no later init
                                    // shows the dialog again.
                                    SpUtils.putBoolean(context, "request_overLay_permission_tips", false);
                                }  
                            });
                        } else {
                            // The first prompt only records that it was shown, and nothing here
                            // resets this flag, so every later prompt offers the neutral button.
                            SpUtils.putBoolean(context, "showRequestOverLayTipsNoPoint", true);
                        }
                        final AlertDialog alertDialog = builder.create();
                        // The not-focusable flag is set before show and cleared after the bars are
                        // hidden, so it applies only while the dialog first appears.
                        WindowUtil.setNotFocusable(alertDialog.getWindow());
                        alertDialog.show();
                        WindowUtil.hideSystemBars(alertDialog.getWindow());
                        WindowUtil.clearNotFocusable(alertDialog.getWindow());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            showFloatView();
        }
    }

    /**
     * A view counts as attached once it has a parent; because add and remove are posted, this can
     * lag behind a call that was just made.
     */
    private boolean isFloatViewAttached() {
        return floatView != null && floatView.getParent() != null;
    }

    private void showFloatView() {
        if (!isFloatViewAttached()) {
            if (floatView == null) {
                // The view is created once and kept across removeFloatView, so showing again
                // reuses it with the same params.
                floatView = new FloatButtonView(context);
            }
            floatView.setParams(layoutParams);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.addView(floatView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // When the view is already attached, it is not added a second time; a hidden view only
            // gets showBriefly.
            if (floatView.getVisibility() != View.VISIBLE)
                floatView.showBriefly();
        }
    }

    /**
     * Keeps floatView and the params, so a later showFloatView can attach the same view again.
     */
    public final void removeFloatView() {
        if (windowManager != null && isFloatViewAttached()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.removeView(floatView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The saved posX and posY are copied back into the params when init runs again while the
     * params still exist.
     */
    public final void updatePosition(WindowManager.LayoutParams params) {
        try {
            posX = params.x;
            posY = params.y;
            windowManager.updateViewLayout(floatView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init(Context context){
        // Only the first context is kept, and destroy does not clear it, so a later init keeps
        // using that context and its package name.
        if (this.context == null){
            this.context = context;
        }
        if (windowManager == null){
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from
                // Android 8.0, TYPE_SYSTEM_ALERT above API 18, and TYPE_PHONE otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.format = PixelFormat.RGBA_8888;

                // Not focusable, so keys and input focus stay with the app window under the
                // button.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                layoutParams.x = 0;
                layoutParams.y = 0;
            } else {
                // Params from an earlier init are reused here, and they take the position last
                // given to updatePosition.
                layoutParams.x = posX;
                layoutParams.y = posY;
            }
            requestOverlayPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void destroy() {
        if (windowManager != null) {
            if (isFloatViewAttached()) {
                // Keep references, the fields are cleared before the posted removal runs
                final WindowManager manager = windowManager;
                final FloatButtonView view = floatView;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            manager.removeViewImmediate(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs at once on the calling thread, before the posted removal, using the
                // reference captured above.
                floatView.removeAllViews();
                floatView = null;
            }
            // Clearing the params and window manager means the next init builds fresh params at
            // 0,0 instead of restoring posX and posY.
            layoutParams = null;
            windowManager = null;
        }
    }
}
