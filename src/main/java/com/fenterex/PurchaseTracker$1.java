/*
 * Main-looper handler that maps message codes to GDTAction events: 0 START_APP with length_of_stay
 * 1, 1 REGISTER, 2 COMPLETE_ORDER and 3 PURCHASE. Any other code logs nothing. Exceptions,
 * including JSONException while building payloads, are printed and dropped.
 */
package com.fenterex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

final class PurchaseTracker$1 extends Handler {

    final GdtActionLogger val$tracker;

    PurchaseTracker$1(GdtActionLogger tracker, Looper mainLooper) {
        super(mainLooper);
        this.val$tracker = tracker;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);

        try {
            switch (message.what) {
                case 0: {
                    // The event is skipped only when the tracker filters it and isFilterPassed is
                    // false.
                    if(!GdtActionLogger.isStartAppFiltered(val$tracker) || GdtActionLogger.isFilterPassed(val$tracker)) {
                        GDTAction.logAction("START_APP", new JSONObject().put("length_of_stay", 1));
                    }

                    return;
                }
                case 1: {
                    if(!GdtActionLogger.isRegisterFiltered(val$tracker) || GdtActionLogger.isFilterPassed(val$tracker)) {
                        GDTAction.logAction("REGISTER");
                    }

                    return;
                }
                case 2: {
                    GDTAction.logAction("COMPLETE_ORDER");
                    return;
                }
                case 3: {
                    if(GdtActionLogger.isPurchaseReportEnabled(val$tracker)) {
                        // The amount travels in arg1. When the tracker hides the value, the event
                        // has no payload and reportMoney gets 0.
                        GDTAction.logAction("PURCHASE", GdtActionLogger.isPurchaseValueHidden(val$tracker) ? null : new JSONObject().put("value", message.arg1));
                        ActionLogImp.reportMoney(GdtActionLogger.isPurchaseValueHidden(val$tracker) ? 0 : message.arg1);
                        GdtActionLogger.isPurchaseValueHidden(val$tracker);
                    }

                    return;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
