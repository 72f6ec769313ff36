/*
 * Adapts JsonUtils.DialogCallback onto a ProgressDialog, forwarding show and dismiss unchanged.
 */
package com.fenterex;

final class ProgressDialog$1 implements JsonUtils.DialogCallback {
    final ProgressDialog dialog;

    ProgressDialog$1(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public final void dismiss() {
        this.dialog.dismiss();
    }

    @Override
    public final void show() {
        this.dialog.show();
    }

    @Override
    public final void setCancelable(int cancelable) {
        // Inverted flag: 1 makes the dialog non-cancelable; any other value, e.g. 0 or 2, makes it
        // cancelable.
        this.dialog.setCancelable(cancelable != 1);
    }
}
