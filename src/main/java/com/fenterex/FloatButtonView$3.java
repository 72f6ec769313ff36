package com.fenterex;

import android.view.WindowManager;

final class FloatButtonView$3 implements Runnable {
	final FloatButtonView outer;

	@Override
	public final void run() {
		try {
			WindowManager wm = FloatButtonView.getWindowManager(this.outer);
			FloatWindowView floatView = FloatButtonView.getFloatView(this.outer);
			WindowManager.LayoutParams params = FloatButtonView.getWindowParams(this.outer);
			wm.addView(floatView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatButtonView$3(FloatButtonView outer) {
		this.outer = outer;
	}
}
