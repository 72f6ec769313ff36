/*
 * An exception that also carries a web dialog, its progress bar, a web view and a result listener,
 * exposed through static accessors and a title setter.
 */
package com.fenterex;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class SdkException extends Exception {
	// The web dialog state that SdkException$1 (its page listener) reaches through the accessors below.
	Dialog dialog;
	ProgressBar progressBar;
	WebView webView;
	ResultListener listener;

	static void closeDialog(SdkException e) { e.dialog.dismiss(); }
	static ProgressBar getProgressBar(SdkException e) { return e.progressBar; }
	static WebView getWebView(SdkException e) { return e.webView; }
	static ResultListener getListener(SdkException e) { return e.listener; }
	void setTitle(String title) { dialog.setTitle(title); }


	public SdkException(String message){
		super(message);
	}
	/**
	 * Outcome callbacks for the web flow; SdkException$1 calls only onFailure.
	 */
	public interface ResultListener {
		void onSuccess();

		void onFailure();
	}
}
