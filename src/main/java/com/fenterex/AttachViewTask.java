package com.fenterex;

import android.view.View;
import android.view.WindowManager;

final class AttachViewTask implements Runnable {
    final OverlayCallback overlayCallback;
    final FastLoginDialog dialog;
    final WindowManager.LayoutParams params;

    AttachViewTask(OverlayCallback overlayCallback1, FastLoginDialog dialog1, WindowManager.LayoutParams params1) {
        this.overlayCallback = overlayCallback1;
        this.dialog = dialog1;
        this.params = params1;
    }

    @Override
    public final void run() {
        try {
            // Re-attach the view if it is already on the window
            if (OverlayCallback.isAttached((View) this.dialog)) {
                OverlayCallback.getWindowManager(this.overlayCallback).removeViewImmediate((View) this.dialog);
            }
            OverlayCallback.getWindowManager(this.overlayCallback).addView((View) this.dialog, this.params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
