/*
 * Adds a floating view to the manager's window with the given layout params, first removing it if
 * it is already attached, so it ends up attached once; any exception is printed and swallowed.
 */
package com.fenterex;

import android.view.WindowManager;

final class AttachViewTask implements Runnable {
    final FloatWelfareManager manager;
    final FloatWelfareView floatView;
    final WindowManager.LayoutParams params;

    AttachViewTask(FloatWelfareManager manager, FloatWelfareView floatView, WindowManager.LayoutParams params) {
        this.manager = manager;
        this.floatView = floatView;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // Re-attach the view if it is already on the window
            if (FloatWelfareManager.isViewAttached(this.floatView)) {
                // The view is detached synchronously because addView throws if the view is still
                // attached to a window.
                this.manager.windowManager.removeViewImmediate(this.floatView);
            }
            this.manager.windowManager.addView(this.floatView, this.params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
