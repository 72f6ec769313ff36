package com.fenterex;

/**
 * Shows a NoticeDialog4 when attached and cancels it when dismissed; with a null dialog both calls
 * do nothing.
 */
final class ShowCallback implements OverlayCallback {
    final NoticeDialog4 dialog;

    ShowCallback(NoticeDialog4 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.cancel();
        }
    }

    @Override
    public final void attach(FloatWelfareView welfareView) {
        if (this.dialog != null) {
            // post defers show() to the view's UI thread.
            welfareView.post(new Runnable() {
                @Override
                public final void run() {
                    ShowCallback.this.dialog.show();
                }
            });
        }
    }
}
