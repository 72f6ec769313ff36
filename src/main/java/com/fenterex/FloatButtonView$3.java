package com.fenterex;

import android.view.WindowManager;

final class FloatButtonView$3 implements Runnable {
	final FloatWindowManager outer;

	@Override
	public final void run() {
		try {
			WindowManager wm = FloatWindowManager.getWindowManager(this.outer);
			FloatButtonView floatView = FloatWindowManager.getFloatView(this.outer);
			WindowManager.LayoutParams params = FloatWindowManager.getWindowParams(this.outer);
			wm.addView(floatView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatButtonView$3(FloatWindowManager outer) {
		this.outer = outer;
	}
}
