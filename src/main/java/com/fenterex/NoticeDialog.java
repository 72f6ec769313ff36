/*
 * Builds its message and both buttons in the constructor; the caller only attaches a listener and
 * shows the dialog.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a download over mobile data; only "继续" calls the continue listener.
 */
public class NoticeDialog extends AlertDialog {
    private OnContinueListener continueListener;

    public NoticeDialog(Context context) {
        super(context);
        setMessage("当前为移动网络，继续下载将消耗手机流量，是否继续？");
        // With no listener the cancel button just lets the dialog close.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read at click time, so the listener can be set any time before the press; if it
                // is unset the press only closes the dialog.
                if (continueListener != null) {
                    continueListener.onContinue();
                }
            }
        });
    }

    public void setContinueListener(OnContinueListener listener) {
        this.continueListener = listener;
    }

    public interface OnContinueListener {
        void onContinue();
    }
}
