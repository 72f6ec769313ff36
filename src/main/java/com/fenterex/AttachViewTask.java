package com.fenterex;

import android.view.View;
import android.view.WindowManager;

final class AttachViewTask implements Runnable {
    final FloatWelfareManager overlayCallback;
    final FloatWelfareView dialog;
    final WindowManager.LayoutParams params;

    AttachViewTask(FloatWelfareManager overlayCallback1, FloatWelfareView dialog1, WindowManager.LayoutParams params1) {
        this.overlayCallback = overlayCallback1;
        this.dialog = dialog1;
        this.params = params1;
    }

    @Override
    public final void run() {
        try {
            // Re-attach the view if it is already on the window
            if (FloatWelfareManager.isViewAttached((View) this.dialog)) {
                this.overlayCallback.windowManager.removeViewImmediate((View) this.dialog);
            }
            this.overlayCallback.windowManager.addView((View) this.dialog, this.params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
