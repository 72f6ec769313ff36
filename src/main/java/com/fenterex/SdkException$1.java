package com.fenterex;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

final class SdkException$1 implements ProgressWebView.ViewListener {
	final SdkException outer;

	@Override
	public final void onClose() {
		SdkException.closeDialog(this.outer);
	}

	@Override
	public final void onShowProgress() {
		SdkException.getProgressBar(this.outer).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onHideProgress() {
		SdkException.getProgressBar(this.outer).setVisibility(View.GONE);
	}

	@Override
	public final void onTitle(String title) {
		this.outer.setTitle(title);
	}

	@Override
	public final void onDestroy() {
		if (SdkException.getWebView(this.outer) != null) {
			SdkException.getWebView(this.outer).destroy();
			if (SdkException.getListener(this.outer) != null) {
				SdkException.getListener(this.outer).onFailure();
			}

		}
	}

	SdkException$1(SdkException outer) {
		this.outer = outer;
	}
}
