/*
 * Maps the three JsonUtils result events onto a NoticeDialog3 by reading and writing its fields
 * directly.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;

final class NoticeDialogCallback implements JsonUtils.ResultCallback {

    final NoticeDialog3 dialog;

    NoticeDialogCallback(NoticeDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFailure() {
        // showPending is cleared here, so one pending show opens the site notice only once.
        if (dialog.dismissLocked && dialog.showPending) {
            dialog.showPending = false;
            DownloadHelper.showNotice(CoreData.getInstance().getContext(), UrlConfig.siteUrl);
            SdkState.tradeWindowShown = true;
        }
        dialog.dismiss();
    }

    @Override
    public final void onSuccess() {
        // Only the first success after loading sets dismissEnabled; any other success shows the
        // dialog.
        if (dialog.loaded && !dialog.dismissEnabled)
            dialog.dismissEnabled = true;
        else
            dialog.show();
    }

    @Override
    public final void onResult(int val) {
        // Only 1 blocks cancelling.
        dialog.setCancelable(val != 1);
    }
}
