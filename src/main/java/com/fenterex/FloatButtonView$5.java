package com.fenterex;

final class FloatButtonView$5 implements Runnable {
	final FloatButtonView outer;

	@Override
	public final void run() {
		try {
			FloatButtonView.getWindowManager(this.outer).removeViewImmediate(FloatButtonView.getFloatView(this.outer));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatButtonView$5(FloatButtonView outer) {
		this.outer = outer;
	}
}
