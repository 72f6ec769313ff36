package com.fenterex;

final class FloatButtonView$4 implements Runnable {
	final FloatWindowManager outer;

	@Override
	public final void run() {
		try {
			FloatWindowManager.getWindowManager(this.outer).removeView(FloatWindowManager.getFloatView(this.outer));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatButtonView$4(FloatWindowManager outer) {
		this.outer = outer;
	}
}
