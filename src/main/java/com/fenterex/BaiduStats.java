/*
 * Forwards register, purchase, order, permission and OAID events to the Baidu action SDK. Each
 * event goes through only if four things hold: the SDK classes are present, the init callback has
 * fired, SdkState.adsEnabled is on, and the device falls inside a stored sample. init reads
 * the id, key and removal percentage from GameData, decides the sample, then starts the SDK. Until
 * the SDK's no-argument callback sets initialized, every log method does nothing. The single
 * instance comes from a lazily loaded holder class.
 */
package com.fenterex;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mobads.action.BaiduAction;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.app.LSApplication;
import com.fenterex.lib.model.init.GameData;

import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduStats {
    /**
     * Preference key that holds the stored sampling decision; 1 means in, 2 means out, and 0 means
     * nothing stored yet.
     */
    private static final String regStartKey = BaiduStats.class.getName() + "_is_log_reg_Start";
    /**
     * Caches the sampling decision in memory as 0, 1 or 2, with the same meaning as the stored
     * value, so only the first check reads or computes it.
     */
    private int dmpState;
    /**
     * Percentage of devices to leave out; 0 or below turns sampling off, so inSample always
     * passes.
     */
    private short dmpRemovePercent;
    private boolean baiduAvailable;
    private boolean initialized;

    /**
     * Probing for the class by name lets this run without the SDK present; every BaiduAction call
     * is guarded by baiduAvailable, directly or through canLog.
     */
    private BaiduStats() {
        this.dmpState = 0;
        try {
            Class.forName("com.baidu.mobads.action.BaiduAction");
            this.baiduAvailable = true;
        } catch (ClassNotFoundException e) {
            this.baiduAvailable = false;
        }
    }

    /**
     * 判断是否可以记录日志的完整条件
     * 百度SDK可用 + SDK已完成初始化 + 内部开关开启 + 采样命中
     */
    private boolean canLog() {
        return baiduAvailable && initialized && SdkState.adsEnabled && inSample();
    }

    private static int getStoredState(Context context) {
        return SpUtils.getInt2(context, regStartKey);
    }

    static final class InstanceHolder {
        private static final BaiduStats INSTANCE = new BaiduStats();
    }

    public static BaiduStats getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Decides once per process and stores the result, so a device keeps the same answer across
     * launches.
     */
    private boolean inSample() {
        if (dmpRemovePercent > 0) {
            switch (dmpState) {
                case 0:
                    long v = getStoredState(LSApplication.getInstance());
                    if (v == 0) {
                        try {
                            CRC32 crc32 = new CRC32();
                            crc32.update(AppInfo.getDeviceId(LSApplication.getInstance()).getBytes());
                            // Buckets the device by the CRC32 of its identity into 0–99; if that
                            // throws, a random bucket is used instead.
                            v = crc32.getValue() % 100L;
                        } catch (Exception e) {
                            try {
                                v = new Random().nextInt(100);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                        // Example: with dmpRemovePercent 30, bucket 42 gives state 1 (logging) and
                        // bucket 17 gives state 2.
                        dmpState = v >= dmpRemovePercent ? 1 : 2;
                        SpUtils.putInt(LSApplication.getInstance(), regStartKey, dmpState);
                        return dmpState == 1;
                    }
                    // A stored 1 means in the sample; any other nonzero value means out.
                    dmpState = v == 1 ? 1 : 2;
                    return v == 1;
                case 1:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Turns on SDK printing regardless of canLog.
     */
    public final void enablePrintLog() {
        if (baiduAvailable) BaiduAction.setPrintLog(true);
    }

    public final void logRegister() {
        if (canLog()) {
            BaiduAction.logAction("REGISTER");
        }
    }

    public final void logPurchase(int cpPayFee) {
        if (canLog()) {
            try {
                JSONObject value = new JSONObject();
                value.put("purchase_money", cpPayFee);
                BaiduAction.logAction("PURCHASE", value);
                ActionLogImp.reportMoney(cpPayFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (canLog()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both bd_dmp_id and bd_dmp_key must be present, or nothing starts. A non-numeric percentage
     * or id throws NumberFormatException. Devices outside the sample never start the SDK at all.
     */
    public final void init(Application application) {
        if (!baiduAvailable) return;
        GameData config = GameData.get(application);
        String dmpId = config.getProperty("bd_dmp_id");
        String dmpKey = config.getProperty("bd_dmp_key");
        if (dmpId == null || dmpKey == null) return;

        dmpRemovePercent = Short.parseShort(config.getProperty("dmp_remove_perc", "0"));
        if (!inSample()) return;

        BaiduAction.setPrintLog(config.getDebug() == 1);
        // Only the no-argument callback sets initialized; the one taking a message leaves it
        // false, so canLog stays false.
        BaiduAction.init(application, Long.parseLong(dmpId.trim()), dmpKey.trim(), new BaiduAction.a() {
            @Override
            public final void a() {
                BaiduStats.this.initialized = true;
            }

            @Override
            public final void a(String message) {
            }
        });
        BaiduAction.setActivateInterval(application, 7);
    }

    public final void setOaid(@NonNull String oaid) {
        if (canLog()) {
            BaiduAction.setOaid(oaid);
        }
    }

    public final void logCompleteOrder() {
        if (canLog()) {
            BaiduAction.logAction("COMPLETE_ORDER");
        }
    }
}
