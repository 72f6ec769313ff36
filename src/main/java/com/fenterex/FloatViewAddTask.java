/*
 * Adds the manager's float button view to its window manager with its layout params, all read at
 * run time; any failure, such as the view already being added, is printed and ignored.
 */
package com.fenterex;

import android.view.WindowManager;

final class FloatViewAddTask implements Runnable {
	final FloatWindowManager manager;

	@Override
	public final void run() {
		try {
			WindowManager wm = FloatWindowManager.getWindowManager(this.manager);
			FloatButtonView floatView = FloatWindowManager.getFloatView(this.manager);
			WindowManager.LayoutParams params = FloatWindowManager.getWindowParams(this.manager);
			wm.addView(floatView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	FloatViewAddTask(FloatWindowManager manager) {
		this.manager = manager;
	}
}
