/*
 * When run, removes the manager's float view from its window manager; any exception from the
 * removal is printed, not thrown.
 */
package com.jh.ads;

public final class FloatViewRemover implements Runnable {
    final FloatWindowManager manager;

    public FloatViewRemover(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            this.manager.windowManager.removeView(this.manager.floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
