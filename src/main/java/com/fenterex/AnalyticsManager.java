/*
 * Gates ByteDance AppLog reporting behind three conditions: its GameReportHelper class is present,
 * init succeeded, and SdkState.adsEnabled is on. init configures AppLog only when the referrer's
 * channel segment is "25" and a "jrtt_ID" is stored in GameData; until then every event method
 * does nothing.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    /**
     * volatile lets double-checked locking in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile AnalyticsManager instance;

    private boolean initialized = false;

    private static final class InstanceHolder {
        private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }

    private boolean reportAvailable;

    /**
     * Class.forName probes for the SDK; if it is absent, reportAvailable stays false and no AppLog
     * call is ever reached.
     */
    private AnalyticsManager() {
        reportAvailable = true;
        try {
            // 检查是否集成了头条统计 SDK
            Class.forName("com.bytedance.applog.GameReportHelper");
        } catch (ClassNotFoundException e) {
            reportAvailable = false;
        }
    }

    /**
     * adsEnabled is read on every call, so turning it off later stops reporting at once.
     */
    private boolean isEnabled() {
        return reportAvailable && initialized && SdkState.adsEnabled;
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public final void onResume(Context context) {
        if (isEnabled()) {
            AppLog.onResume(context);
        }
    }

    public final void init(Context context) {
        if (reportAvailable && SdkState.adsEnabled) {
            String refer = GameCore.getRefer(context);
            // The channel is the second dot-separated part: "x.25.y" splits to ["x","25","y"],
            // giving "25"; a referrer without a dot makes split[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] split = refer.split("\\.");
            String channel = split[1];
            if ("25".equals(channel)) {
                GameData cache = GameData.get(context);
                String id = cache.getProperty("jrtt_ID");
                // An empty id skips setup and leaves initialized false, so reporting stays off.
                if (!TextUtils.isEmpty(id)) {
                    String channelName = cache.getProperty("jrtt_Channel", "jrtt");
                    InitConfig config = new InitConfig(id, channelName);
                    config.setUriConfig(0);
                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable t) {
                            Logger.i("TeaLog------------------");
                            // The ILogger output reaches logcat only when GlobalFlags.printLog is
                            // set.
                            if (GlobalFlags.printLog) {
                                Log.d("TeaLog", msg, t);
                            }
                        }
                    });
                    config.setEnablePlay(true);
                    config.setAutoStart(true);
                    AppLog.init(context, config);
                    // Set only after AppLog.init returns, so a throw from it leaves reporting
                    // disabled.
                    initialized = true;
                }
            }
        }
    }

    public final void onRegister(String type) {
        if (isEnabled()) {
            try {
                GameReportHelper.onEventRegister(type, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onPurchase(String orderId, String iapId, int fee) {
        if (isEnabled()) {
            try {
                // Integer division truncates: a fee of 1999 reports 19 here, while
                // reportMoneyWithExtra below receives the full 1999.
                GameReportHelper.onEventPurchase(null, null, null, 1, orderId, iapId, true, fee / 100);
                Map<String, Object> extra = new HashMap<>();
                extra.put("ssid", AppLog.getSsid());
                extra.put("did", AppLog.getDid());
                extra.put("iid", AppLog.getIid());
                ActionLogImp.reportMoneyWithExtra(fee, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onPause(Context context) {
        if (isEnabled()) {
            AppLog.onPause(context);
        }
    }
}
