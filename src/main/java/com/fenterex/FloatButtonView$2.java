package com.fenterex;

import android.content.DialogInterface;

final class FloatButtonView$2 implements DialogInterface.OnClickListener {
	final FloatButtonView outer;

	FloatButtonView$2(FloatButtonView outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		SpUtils.putBoolean(FloatButtonView.getHostContext(this.outer), "request_overLay_permission_tips", false);
	}
}
