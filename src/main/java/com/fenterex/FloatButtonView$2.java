package com.fenterex;

import android.content.DialogInterface;

final class FloatButtonView$2 implements DialogInterface.OnClickListener {
	final FloatWindowManager outer;

	FloatButtonView$2(FloatWindowManager outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		SpUtils.putBoolean(FloatWindowManager.getHostContext(this.outer), "request_overLay_permission_tips", false);
	}
}
