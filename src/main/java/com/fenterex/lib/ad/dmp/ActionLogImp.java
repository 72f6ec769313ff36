/*
 * Forwards app lifecycle, registration, order and purchase events to several analytics and
 * ad-attribution trackers, keeping all state in static fields. The static payAmount links the
 * calls: setPayAmount, or logCompleteOrder through setPayAmountCelue, stores an amount that
 * logPurchase later reports. applicationOnCreate must run before logPurchase, because purchases
 * are reported only once adTracker exists. Other helpers build report events for LSCore or route
 * selected event ids to KsAnalytics.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.AnalyticsManager;
import com.fenterex.BaiduStats;
import com.fenterex.GdtActionLogger;
import com.fenterex.KsAnalytics;
import com.fenterex.PurchaseTracker;
import com.fenterex.SdkState;
import com.fenterex.GismTracker;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.LSEventData;

import java.util.Map;

import org.json.JSONObject;

public class ActionLogImp {


    /**
     * Assigned only in applicationOnCreate; while it is null, logPurchase reports nothing.
     */
    private static PurchaseTracker adTracker;

    /**
     * Amount reported by purchase and order events; starts at 100 until setPayAmount or
     * setPayAmountCelue replaces it.
     */
    private static int payAmount = 100;

    @Keep
    public static void applicationOnCreate(Application applicationContext) {
        //初始化相关的广告监测sdk
        adTracker = new PurchaseTracker(applicationContext);
        GdtActionLogger.getInstance().initialize(applicationContext);
        GismTracker.getInstance().init(applicationContext);
        BaiduStats.getInstance().init(applicationContext);
    }
    @Keep
    public static void logCompleteOrder(Context context, int money) {
        // Runs first so the KsAnalytics report below sends the updated amount, unless the isDPO
        // property kept the earlier one.
        setPayAmountCelue(context, money);

        // Order events are sent only when money is at least SdkState.loginCount; the payAmount
        // update above happens either way.
        if (money >= SdkState.loginCount) {
            GdtActionLogger.getInstance().logCompleteOrder();
            BaiduStats.getInstance().logCompleteOrder();
            KsAnalytics.getInstance().reportOrderSubmit(payAmount);
        }
    }

    @Keep
    public static void logPurchase(Context mContext, String payChannel) {
        // All three conditions must hold; the amount checked and reported is the stored payAmount,
        // not a parameter, so it reflects the most recent setPayAmount or logCompleteOrder call.
        if (adTracker != null && adTracker.isPurchaseAllowed(mContext) && payAmount >= SdkState.loginCount) {
            AnalyticsManager.getInstance().onPurchase(payChannel, "¥", payAmount);
            GdtActionLogger.getInstance().logPurchase(payAmount);
            GismTracker.getInstance().onPay(payAmount);
            BaiduStats.getInstance().logPurchase(payAmount);
            KsAnalytics.getInstance().reportPay(payAmount);
        }
    }

    @Keep
    public static void logRegister(Context context, String account) {
        GdtActionLogger.getInstance().logRegister();
        AnalyticsManager.getInstance().onRegister(account);
        GismTracker.getInstance().onRegister(account);
        BaiduStats.getInstance().logRegister();
        KsAnalytics.getInstance().reportRegister();
    }

    @Keep
    public static void onCreate(Context context) {
        // Both trackers are initialized before the launch and resume calls below use them.
        AnalyticsManager.getInstance().init(context);
        KsAnalytics.getInstance().init(context);
        GdtActionLogger.getInstance().logStartApp();
        GismTracker.getInstance().onLaunch();
        AnalyticsManager.getInstance().onResume(context);
        KsAnalytics.getInstance().reportPageResume(context);
    }

    @Keep
    public static void onDestroy(Context context) {
        GdtActionLogger.getInstance().cancelPending();
        GismTracker.getInstance().onExit();
    }

    @Keep
    public static void onPause(Context context) {
        AnalyticsManager.getInstance().onPause(context);
        KsAnalytics.getInstance().reportPagePause(context);
    }

    @Keep
    public static void onResume(Context context) {
        GdtActionLogger.getInstance().logStartApp();
        AnalyticsManager.getInstance().onResume(context);
        KsAnalytics.getInstance().reportPageResume(context);
    }

    @Keep
    public static void setPayAmount(int payAmount){
        ActionLogImp.payAmount=payAmount;
    }



    @Keep
    public static void setPayAmountCelue(Context context, int money) {
        // Reads isDPO from GameData loaded through the given context; when it equals "1",
        // payAmount stays as it was, and any other value, including null, replaces it with money.
        // For example, isDPO "0" with money 600 sets payAmount to 600.
        String isDPOStr = CoreData.getInstance().getGameData(context).getProperty("isDPO");
        if (!"1".equals(isDPOStr)) {
            ActionLogImp.payAmount = money;
        }
    }

    public static void enableDebugLogs() {
        BaiduStats.getInstance().enablePrintLog();
        GismTracker.getInstance().enableDebug();
        KsAnalytics.getInstance().initLog();
    }

    public static void reportMoney(int money){
        reportMoneyWithExtra(money,null);
    }

    /**
     * Copies extraMap's entries into a JSON object, or starts with an empty one, then puts money
     * last, so a "money" key in the map is overwritten. The result goes to LSCore as event id 27.
     * Any exception is printed and swallowed, so a failure reports nothing.
     */
    public static void reportMoneyWithExtra(int money,@Nullable Map<String,Object> extraMap){
        JSONObject jsonObject = null;
        try{
            if(extraMap!=null){
                jsonObject = new JSONObject(extraMap);
            }else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("money",money);
            LSCore.getInstance().reportData(new LSEventData.Build().setEid(27).setDext(jsonObject).build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        BaiduStats.getInstance().onPermissionsResult(requestCode,permissions,grantResults);
    }

    public static void dispatchEvent(LSEventData eventData){
        // Only ids 31 and 35 are forwarded: 31 passes the event's drname as the role name, and 35
        // passes its drlevel to reportOrderSubmit. Every other id is ignored.
        switch (eventData.getEid()){
            case 31:
                KsAnalytics.getInstance().reportRoleCreate(eventData.getDrname());
                break;
            case 35:
                KsAnalytics.getInstance().reportOrderSubmit(eventData.getDrlevel());
                break;
            default:
                break;
        }
    }

    public static void setOaid(@Nullable String oaid){
        // Null or empty values are skipped, so BaiduStats keeps any oaid it already holds.
        if(!TextUtils.isEmpty(oaid)){
            BaiduStats.getInstance().setOaid(oaid);
        }
    }
}
