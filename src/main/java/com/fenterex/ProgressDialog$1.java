/*
 * Adapts WebViewBridge.ContentViewListener onto a ProgressDialog: hide dismisses, show shows.
 */
package com.fenterex;

final class ProgressDialog$1 implements WebViewBridge.ContentViewListener {
    final ProgressDialog dialog;

    ProgressDialog$1(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public final void hide() {
        this.dialog.dismiss();
    }

    @Override
    public final void show() {
        this.dialog.show();
    }

    @Override
    public final void setCancelable2(int cancelable) {
        // Inverted flag: 1 makes the dialog non-cancelable; any other value, e.g. 0 or 2, makes it
        // cancelable.
        this.dialog.setCancelable(cancelable != 1);
    }
}
