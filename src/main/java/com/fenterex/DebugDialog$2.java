package com.fenterex;

import com.fenterex.lib.views.weidgets.ProgressWebView;

final class DebugDialog$2 implements ProgressWebView.ViewListener {

    final DebugDialog val$dialog;

    DebugDialog$2(DebugDialog DebugDialog) {
        val$dialog = DebugDialog;
    }

    @Override
    public final void onPageFinished() {

    }

    @Override
    public final void onReceivedError() {

    }

    @Override
    public final void onPageStarted() {

    }

    @Override
    public final void onClose() {
        val$dialog.dismiss();
    }

    @Override
    public final void onUrlLoadError(String s) {

    }
}
