/*
 * Static helpers that set and clear FLAG_NOT_FOCUSABLE on a window and hide its system bars; each
 * does nothing when the window is null. FastLoginDialog calls them in the order set, show, hide
 * and clear.
 */
package com.fenterex;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * 窗口工具类
 * 
 * 用于管理窗口的显示和可见性设置：
 * 1. 隐藏系统UI
 * 2. 设置窗口标志
 * 3. 控制窗口焦点
 */
public final class WindowUtil {
    
    public static void setNotFocusable(Window window) {
        if(window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void hideSystemBars(Window window) {
        if(window != null && window.getDecorView() != null) {
            // Above API 29, the WindowInsetsController hides the system bars, and nothing happens
            // if the controller is null. Older versions set legacy UI visibility flags on the
            // decor view instead.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                WindowInsetsController insetsController = window.getDecorView().getWindowInsetsController();
                if(insetsController != null) {
                    insetsController.hide(WindowInsets.Type.systemBars());
                    return;
                }
                return;
            }
            window.getDecorView().setSystemUiVisibility(5894);
        }
    }
    
    public static void clearNotFocusable(Window window) {
        if(window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
