/*
 * Removes the manager's float button view through removeView, the non-immediate counterpart of
 * FloatViewRemoveNowTask's call; failures are printed and ignored.
 */
package com.fenterex;

final class FloatViewRemoveTask implements Runnable {
	final FloatWindowManager manager;

	@Override
	public final void run() {
		try {
			FloatWindowManager.getWindowManager(this.manager).removeView(FloatWindowManager.getFloatView(this.manager));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatViewRemoveTask(FloatWindowManager manager) {
		this.manager = manager;
	}
}
