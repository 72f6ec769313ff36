/*
 * Relays ProgressWebView page events to an SdkException: it closes the dialog, toggles the
 * progress bar, retitles the dialog, and on pay start destroys the web view and reports failure.
 */
package com.fenterex;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

final class SdkException$1 implements ProgressWebView.ViewListener {
	final SdkException outer;

	@Override
	public final void onCloseRequest() {
		SdkException.closeDialog(this.outer);
	}

	@Override
	public final void onOtherPage() {
		SdkException.getProgressBar(this.outer).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onHomePage() {
		SdkException.getProgressBar(this.outer).setVisibility(View.GONE);
	}

	@Override
	public final void onTitleChanged(String title) {
		this.outer.setTitle(title);
	}

	@Override
	public final void onPayStart() {
		// Does nothing while the web view is null; the listener hears onFailure only after
		// destroy.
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
