/*
 * Removes the manager's float button view from its window manager at once through
 * removeViewImmediate; failures are printed and ignored.
 */
package com.fenterex;

final class FloatViewRemoveNowTask implements Runnable {
	final FloatWindowManager manager;

	@Override
	public final void run() {
		try {
			FloatWindowManager.getWindowManager(this.manager).removeViewImmediate(FloatWindowManager.getFloatView(this.manager));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatViewRemoveNowTask(FloatWindowManager manager) {
		this.manager = manager;
	}
}
