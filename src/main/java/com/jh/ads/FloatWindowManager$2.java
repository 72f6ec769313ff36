package com.jh.ads;

public final class FloatWindowManager$2 implements Runnable {
    final FloatWindowManager this$0;

    public FloatWindowManager$2(FloatWindowManager manager) {
        this.this$0 = manager;
    }

    @Override
    public final void run() {
        try {
            // Errors such as a view that is not attached are logged, not thrown.
            this.this$0.windowManager.removeView(this.this$0.floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
