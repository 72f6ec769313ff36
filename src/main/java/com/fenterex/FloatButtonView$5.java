package com.fenterex;

final class FloatButtonView$5 implements Runnable {
	final FloatWindowManager outer;

	@Override
	public final void run() {
		try {
			FloatWindowManager.getWindowManager(this.outer).removeViewImmediate(FloatWindowManager.getFloatView(this.outer));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatButtonView$5(FloatWindowManager outer) {
		this.outer = outer;
	}
}
