/*
 * A ProgressWebView listener whose only effect is dismissing the dialog when the web view reports
 * close; load, progress and error events are ignored.
 */
package com.fenterex;

import com.fenterex.lib.views.weidgets.ProgressWebView;

final class ProgressDialog$2 implements ProgressWebView.ViewListener {
    final ProgressDialog dialog;

    ProgressDialog$2(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onLoadFinished() {
    }

    @Override
    public final void onProgressComplete() {
    }

    @Override
    public final void onClose() {
        this.dialog.dismiss();
    }

    /**
     * The error description is dropped and the dialog stays open.
     */
    @Override
    public final void onReceivedError(String description) {
    }
}
