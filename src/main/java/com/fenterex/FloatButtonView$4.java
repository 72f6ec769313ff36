package com.fenterex;

final class FloatButtonView$4 implements Runnable {
	final FloatButtonView outer;

	@Override
	public final void run() {
		try {
			FloatButtonView.getWindowManager(this.outer).removeView(FloatButtonView.getFloatView(this.outer));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatButtonView$4(FloatButtonView outer) {
		this.outer = outer;
	}
}
