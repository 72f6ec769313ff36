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
    public final void onPayStart() {
    }

    @Override
    public final void onHomePage() {
    }

    @Override
    public final void onOtherPage() {
    }

    @Override
    public final void onCloseRequest() {
        this.dialog.dismiss();
    }

    /**
     * The title is dropped and the dialog stays open.
     */
    @Override
    public final void onTitleChanged(String description) {
    }
}
