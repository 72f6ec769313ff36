// Stand-in for ByteDance's AppLog attribution SDK (com.bytedance.applog): game events, recorded and printed by AppLog.
package com.bytedance.applog;

public class GameReportHelper {

    /**
     * Events are only recorded and printed; the real helper reports them to the AppLog service.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("purchase type=" + contentType + " name=" + contentName + " id=" + contentId + " number=" + contentNumber
                + " channel=" + paymentChannel + " currency=" + currency + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
