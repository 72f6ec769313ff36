/*
 * Reports app start, registration, order and purchase events to the GDT action SDK through one
 * process-wide instance. initialize reads the action set ID, secret key and amount flag from
 * GameData and, when the SDK class loads and the referrer check passes, calls GDTAction.init and
 * starts a worker thread. Each log method checks the shared availability, initialization and
 * SdkState.adsEnabled flags, then posts a message code that the worker turns into the matching
 * GDTAction.logAction call, so reporting runs serially off the caller's thread.
 */
package com.fenterex;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.model.init.GameData;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

public class GdtActionLogger {
    private static volatile GdtActionLogger instance;
    /**
     * Static but written only by the constructor, so it is fixed when getInstance first builds the
     * instance.
     */
    private static boolean gdtAvailable = false;                // GDT SDK 是否可用
    /**
     * Set only after GDTAction.init returns without throwing; every log method returns early while
     * it is false.
     */
    private static boolean gdtInitialized = false;              // GDT 已经初始化
    /**
     * Stays true unless initGdt completes, so purchases carry no value by default.
     */
    private boolean payAmountDisabled = true;                   // 是否禁用付费金额上报，默认不上报金额
    private Handler handler;

    /**
     * 检测 GDT SDK 是否可用
     */
    private GdtActionLogger() {
        try {
            // Probing by name lets the logger load when the GDT library is absent; a missing class
            // leaves every report disabled.
            Class.forName("com.qq.gdt.action.GDTAction");
            gdtAvailable = true;
        } catch (ClassNotFoundException e) {
            gdtAvailable = false;
        }
    }

    /**
     * 获取单例
     */
    public static GdtActionLogger getInstance() {
        if (instance == null) {
            synchronized (GdtActionLogger.class) {
                // The second check under the lock keeps two threads that both saw null from each
                // building a logger; volatile makes the finished object visible to the unlocked
                // first check.
                if (instance == null) {
                    instance = new GdtActionLogger();
                }
            }
        }
        return instance;
    }

    /**
     * GDT SDK 初始化
     */
    private void initGdt(Application app, String actionSetId, String secretKey, boolean payAmountDisabled) {
        // The worker thread exists even when GDTAction.init throws, but the log methods stay
        // silent because gdtInitialized remains false.
        createHandlerThread();
        try {
            GDTAction.init(app, actionSetId, secretKey);
            gdtInitialized = true;
            this.payAmountDisabled = payAmountDisabled;
        } catch (Exception e) {
        }
    }

    /**
     * 创建GDT SDK工作线程
     */
    private void createHandlerThread() {
        HandlerThread thread = new HandlerThread("GDTThread");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 0:
                            JSONObject action = new JSONObject();
                            action.put("length_of_stay", 1);
                            GDTAction.logAction("START_APP", action);

                            break;
                        case 1:
                            GDTAction.logAction("REGISTER");
                            break;
                        case 2:
                            GDTAction.logAction("COMPLETE_ORDER");
                            break;
                        case 3:
                            // With the amount flag set, PURCHASE goes without params and
                            // reportMoney gets 0; otherwise an amount of 600 sends {"value":600}
                            // and reportMoney(600). The flag is read when the message is handled,
                            // not when it is posted.
                            GDTAction.logAction("PURCHASE", payAmountDisabled ? null : new JSONObject().put("value", msg.arg1));
                            ActionLogImp.reportMoney(payAmountDisabled ? 0 : msg.arg1);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 取消挂起上报
     */
    public final void cancelPending() {
        if (handler != null) {
            // Drops messages still queued; one already in handleMessage finishes, and the thread
            // keeps running for later reports.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 行为上报：获取订单 COMPLETE_ORDER
     */
    public final void logCompleteOrder() {
        if (!gdtAvailable || !gdtInitialized || !SdkState.adsEnabled || handler == null) {
            return;
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * 行为上报：Start参数 START_APP
     */
    public final void logStartApp() {
        if (!gdtAvailable || !gdtInitialized || !SdkState.adsEnabled || handler == null) {
            return;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * 行为上报：金额 PURCHASE
     *
     * @param amount 金额
     */
    public final void logPurchase(final int amount) {
        if (!gdtAvailable || !gdtInitialized || !SdkState.adsEnabled || handler == null) {
            return;
        }
        // The amount fills both arg1 and arg2, but the handler reads only arg1.
        handler.obtainMessage(3, amount, amount).sendToTarget();
    }

    /**
     * 初始化GDT SDK
     */
    public final void initialize(Application app) {
        if (!gdtAvailable) {
            return;
        }
        GameData gameData = GameData.get(app);
        String version = SdkState.getRefer(app);
        String[] split = version.split("\\.");
        // Initialization continues only when the second dot-separated part of the
        // SdkState.getRefer string is one of the listed values; any other value returns with
        // nothing started.
        switch (split[1]) {
            case "4":
            case "30":
            case "66":
                break;
            default:
                return;
        }
        String gdtActionSetID = gameData.getProperty("gdtActionSetID");
        String gdtSecretKey = gameData.getProperty("gdtSecretKey");
        // ID and key must both be non-empty, else no thread starts and reporting stays off.
        // adLogNotPayAmount equal to "1" hides purchase values; any other value, or none, reports
        // them.
        if (!TextUtils.isEmpty(gdtActionSetID) && !TextUtils.isEmpty(gdtSecretKey)) {
            boolean payAmountDisabled = "1".equals(gameData.getProperty("adLogNotPayAmount"));
            initGdt(app, gdtActionSetID, gdtSecretKey, payAmountDisabled);
        }
    }

    /**
     * 注册上报 REGISTER
     */
    public final void logRegister() {
        if (!gdtAvailable || !gdtInitialized || !SdkState.adsEnabled || handler == null) {
            return;
        }
        handler.sendEmptyMessage(1);
    }

    // Read by PurchaseTracker$1, a filtered copy of this logger's handler. This logger filters no
    // START_APP or REGISTER and gates PURCHASE before posting, so only the value flag is its own.
    static boolean isStartAppFiltered(GdtActionLogger logger) { return false; }
    static boolean isRegisterFiltered(GdtActionLogger logger) { return false; }
    static boolean isFilterPassed(GdtActionLogger logger) { return true; }
    static boolean isPurchaseReportEnabled(GdtActionLogger logger) { return true; }
    /**
     * Returns the live flag, which reads true until initGdt completes.
     */
    static boolean isPurchaseValueHidden(GdtActionLogger logger) { return logger.payAmountDisabled; }

}
