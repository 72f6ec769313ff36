/*
 * Dismisses the owning DebugDialog when the web view asks to close; every other callback does
 * nothing.
 */
package com.fenterex;

import com.fenterex.lib.views.weidgets.ProgressWebView;

final class DebugDialog$2 implements ProgressWebView.ViewListener {

    /**
     * Dialog dismissed by onCloseRequest.
     */
    final DebugDialog dialog;

    DebugDialog$2(DebugDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onHomePage() {

    }

    @Override
    public final void onOtherPage() {

    }

    @Override
    public final void onPayStart() {

    }

    @Override
    public final void onCloseRequest() {
        dialog.dismiss();
    }

    @Override
    public final void onTitleChanged(String s) {

    }
}
