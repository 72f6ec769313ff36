/*
 * Closes the dialog, then stores false under the overlay-permission tips key in the preferences of
 * the manager's host context.
 */
package com.fenterex;

import android.content.DialogInterface;

final class OverlayTipsOptOutListener implements DialogInterface.OnClickListener {
	final FloatWindowManager manager;

	OverlayTipsOptOutListener(FloatWindowManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		SpUtils.putBoolean(FloatWindowManager.getHostContext(this.manager), "request_overLay_permission_tips", false);
	}
}
