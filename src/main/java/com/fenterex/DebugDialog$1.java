package com.fenterex;

import com.fenterex.lib.CoreData;

final class DebugDialog$1 implements JsonUtils.ResultCallback {

    final NoticeDialog3 val$dialog;

    DebugDialog$1(NoticeDialog3 DebugDialog) {
        val$dialog = DebugDialog;
    }

    @Override
    public final void onFailure() {
        if (val$dialog.dismissLocked && val$dialog.showPending) {
            val$dialog.showPending = false;
            DownloadHelper.showNotice(CoreData.getInstance().getContext(), UrlConfig.siteUrl);
            SdkState.tradeWindowShown = true;
        }
        val$dialog.dismiss();
    }

    @Override
    public final void onSuccess() {
        if (val$dialog.loaded && !val$dialog.dismissEnabled)
            val$dialog.dismissEnabled = true;
        else
            val$dialog.show();
    }

    @Override
    public final void onResult(int val) {
        val$dialog.setCancelable(val != 1);
    }
}
