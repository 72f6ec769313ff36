/*
 * Runnable that dismisses its WebDialog when run, such as from a posted message.
 */
package com.fenterex;

final class WebDialog$4 implements Runnable {
    final WebDialog dialog;

    WebDialog$4(WebDialog webDialog) {
        this.dialog = webDialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
