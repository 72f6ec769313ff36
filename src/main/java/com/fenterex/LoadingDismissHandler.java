/*
 * Dismisses DownloadHelper's progress dialog when a message with what 0 arrives and a dialog
 * exists; other messages are ignored.
 */
package com.fenterex;

import android.os.Handler;
import android.os.Message;

final class LoadingDismissHandler extends Handler {
    LoadingDismissHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0 && DownloadHelper.getProgressDialog() != null) {
            DownloadHelper.getProgressDialog().dismiss();
        }

    }
}
