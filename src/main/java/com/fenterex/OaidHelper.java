/*
 * Gets the device's OAID and keeps it in one shared instance that is created lazily. getOaid
 * returns the in-memory value, or else the one stored through AccountPrefs. getOaidAsync starts a
 * single background thread that picks a vendor-specific reader from the upper-cased
 * Build.MANUFACTURER. That thread keeps a non-empty result, reports the result to the caller's
 * callback and then calls DeviceInfoSaver.saveDeviceInfo. Only the first getOaidAsync call starts
 * a thread; later calls just receive whatever oaid holds at that moment.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;

import java.lang.reflect.Method;

public class OaidHelper {

    private static volatile OaidHelper sInstance;
    /**
     * Written by the lookup thread and read by callers on other threads; volatile so each reader
     * sees the latest write.
     */
    private volatile String oaid;
    /**
     * Set true by the first getOaidAsync call and cleared nowhere in this class.
     */
    private volatile boolean loading = false;

    private OaidHelper() {
    }

    public static OaidHelper getInstance() {
        if (sInstance == null) {
            synchronized (OaidHelper.class) {
                if (sInstance == null) {
                    sInstance = new OaidHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads a system property by reflection on the hidden SystemProperties class, with "unknown"
     * as the default for an unset key. Returns null if the reflective call throws.
     */
    private static String getSystemProperty(String property) {
        String result = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            result = (String) get.invoke(systemProperties, property, "unknown");
        } catch (Exception e) {
        }
        return result;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase();
    }

    /**
     * True only for a non-empty property that is not the "unknown" default passed in
     * getSystemProperty.
     */
    public static boolean isSsui() {
        String property = getSystemProperty("ro.ssui.product");
        return !TextUtils.isEmpty(property) && !property.equalsIgnoreCase("unknown");
    }

    public static boolean isFreemeOs() {
        String property = getSystemProperty("ro.build.freeme.label");
        return !TextUtils.isEmpty(property) && property.equalsIgnoreCase("FREEMEOS");
    }

    /**
     * When the in-memory value is null or empty, it is read from AccountPrefs. A value saved there
     * by an earlier async lookup through AccountPrefs.setOaid is picked up this way.
     */
    public final synchronized String getOaid(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        oaid = AccountPrefs.getOaid(context);
        return oaid;
    }

    public final synchronized void getOaidAsync(Context context, @Nullable OaidCallback callback) {
        if (loading) {
            // Lookup already started: report whatever is known so far
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wraps the caller's callback. Only a non-empty result is copied to the field and
                // to AccountPrefs, but the caller is told the result either way, including null.
                OaidCallback cb = new OaidCallback() {
                    @Override
                    public void onOaidResult(@Nullable String result) {
                        if (!TextUtils.isEmpty(result)) {
                            oaid = result;
                            AccountPrefs.setOaid(context, result);
                        }

                        if (callback != null) {
                            callback.onOaidResult(result);
                        }
                    }
                };
                try {
                    String manufacturer = getManufacturer();
                    Logger.i("getManufacturer===>" + manufacturer);
                    // Each reader assigns straight to the oaid field, so a reader that returns
                    // null or empty replaces any value getOaid loaded earlier. Unlisted
                    // manufacturers fall to the default branch, which uses MsaIdClient only when
                    // one of the two system-property checks matches.
                    switch (manufacturer) {
                        case "NUBIA":
                            oaid = new OaidReader(context).getOaid();
                            break;
                        case "ZTE":
                        case "FERRMEOS":
                        case "SSUI":
                            oaid = new MsaIdClient(context).fetchOaid();
                            break;
                        case "SAMSUNG":
                            oaid = new SamsungOaidReader(context).getOaid();
                            break;
                        case "MEIZU":
                            oaid = new MeizuOaidReader(context).getOaid();
                            break;
                        case "ONEPLUS":
                        case "OPPO":
                        case "REALME":
                            oaid = new OppoOaidReader(context).getOaid();
                            break;
                        case "VIVO":
                            oaid = new VivoOaidReader(context).getOaid();
                            break;
                        case "ASUS":
                            oaid = new AsusOaidReader(context).getOaid();
                            break;
                        case "XIAOMI":
                        case "BLACKSHARK":
                            oaid = new XiaomiOaidReader(context).getOaid();
                            break;
                        case "LENOVO":
                        case "MOTOROLA":
                            oaid = new LenovoOaidReader(context).readDeviceId();
                            break;
                        case "HUAWEI":
                            oaid = new OaidFetcher(context).fetchOaid();
                            break;
                        default:
                            if (isSsui() || isFreemeOs()) {
                                oaid = new MsaIdClient(context).fetchOaid();
                            }
                            break;
                    }
                } catch (Throwable ignored) {
                }
                // Runs on the lookup thread, not the caller's, so a callback that touches views
                // must switch threads itself.
                cb.onOaidResult(oaid);
                DeviceInfoSaver.saveDeviceInfo(context);
            }
        }).start();
    }

    // Read and written by OaidLookupTask, a copy of the runnable in getOaidAsync.
    static void cacheOaid(OaidHelper helper, String oaid) {
        helper.oaid = oaid;
    }

    static String getCachedOaid(OaidHelper helper) {
        return helper.oaid;
    }

    public interface OaidCallback {
        void onOaidResult(@Nullable String oaid);
    }
}
