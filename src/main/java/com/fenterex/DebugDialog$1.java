package com.fenterex;

import com.fenterex.lib.CoreData;

final class DebugDialog$1 implements JsonUtils.ResultCallback {

    final DebugDialog val$dialog;

    DebugDialog$1(DebugDialog DebugDialog) {
        val$dialog = DebugDialog;
    }

    @Override
    public final void onFailure() {
        if (DebugDialog.isTradeWindowShown(val$dialog) && DebugDialog.isNetworkReady(val$dialog)) {
            DebugDialog.markTradeWindowShown(val$dialog);
            DevInfoStore.loadDevInfos(CoreData.getInstance().getContext(), ConfigReader.CONFIG_KEY);
            DeviceInfo2.updateChecked = true;
        }
        val$dialog.dismiss();
    }

    @Override
    public final void onSuccess() {
        if (DebugDialog.isPayEnabled(val$dialog) && !DebugDialog.isAdsEnabled(val$dialog))
            DebugDialog.showPayDialog(val$dialog);
        else
            val$dialog.show();
    }

    @Override
    public final void onResult(int val) {
        val$dialog.setCancelable(val != 1);
    }
}
