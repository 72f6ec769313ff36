package com.fenterex;

/**
 * With a null dialog, both callbacks do nothing.
 */
final class ShowCallback implements UpdateUtils {
    final WebDialog dialog;

    ShowCallback(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
        if (this.dialog != null) {
            this.dialog.onCancel();
        }
    }

    @Override
    public final void onShow(FastLoginDialog fastLoginDialog) {
        if (this.dialog != null) {
            // Queues show() on the view's message queue instead of calling it directly.
            fastLoginDialog.post(new Runnable() {
                @Override
                public final void run() {
                    ShowCallback.this.dialog.show();
                }
            });
        }
    }
}
