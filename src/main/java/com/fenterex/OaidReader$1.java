package com.fenterex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;

/**
 * Picks a reader from the manufacturer string and caches its result. It then reports the cached
 * value once and has the device info saved.
 */
final class OaidReader$1 implements Runnable {
    final OaidHelper reader;
    final Context context;
    final OaidHelper.OaidCallback callback;

    OaidReader$1(OaidHelper reader, Context context, OaidHelper.OaidCallback callback) {
        this.reader = reader;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only non-empty ids are cached and persisted, but the caller's callback is always
        // invoked, even with null or empty.
        OaidHelper.OaidCallback oaidCallback = new OaidHelper.OaidCallback() {
            @Override
            public final void onOaidResult(@Nullable String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    OaidHelper.cacheOaid(reader, oaid);
                    AccountPrefs.setDeviceId(context, oaid);
                }
                if (callback != null) {
                    callback.onOaidResult(oaid);
                }
            }
        };
        // Any Throwable from the switch or a reader is swallowed, so the callback and
        // DeviceInfoSaver.saveDeviceInfo below still run.
        try {
            String manufacturer = OaidHelper.getManufacturer();
            Logger.i("getManufacturer===>" + manufacturer);
            // Labels match exactly and are case-sensitive. A value not listed falls to default. A
            // null manufacturer throws here and is absorbed by the catch.
            switch (manufacturer) {
                case "HUAWEI":
                    OaidHelper.cacheOaid(reader, new OaidFetcher(context).fetchOaid());
                    break;
                case "XIAOMI":
                case "BLACKSHARK":
                    OaidHelper.cacheOaid(reader, new XiaomiOaidReader(context).getOaid());
                    break;
                case "OPPO":
                case "REALME":
                case "ONEPLUS":
                    OaidHelper.cacheOaid(reader, new OppoOaidReader(context).getOaid());
                    break;
                case "VIVO":
                    OaidHelper.cacheOaid(reader, new VivoOaidReader(context).getOaid());
                    break;
                case "MOTOROLA":
                case "LENOVO":
                    OaidHelper.cacheOaid(reader, new LenovoOaidReader(context).readDeviceId());
                    break;
                case "SAMSUNG":
                    OaidHelper.cacheOaid(reader, new SamsungOaidReader(context).getOaid());
                    break;
                case "ASUS":
                    AsusOaidReader notificationHelper = new AsusOaidReader(context);
                    OaidHelper.cacheOaid(reader, notificationHelper.getOaid());
                    break;
                case "NUBIA":
                    OaidHelper.cacheOaid(reader, new OaidReader(context).getOaid());
                    break;
                case "MEIZU":
                    OaidHelper.cacheOaid(reader, new MeizuOaidReader(context).getOaid());
                    break;
                case "FERRMEOS":
                case "SSUI":
                case "ZTE":
                    OaidHelper.cacheOaid(reader, new MsaIdClient(context).fetchOaid());
                    break;
                default:
                    // Unlisted manufacturers are still probed through MsaIdClient when
                    // isSsui or isFreemeOs holds. Otherwise nothing is cached.
                    if (!OaidHelper.isSsui() && !OaidHelper.isFreemeOs()) {
                        break;
                    }
                    OaidHelper.cacheOaid(reader, new MsaIdClient(context).fetchOaid());
                    break;
            }
        } catch (Throwable e) {
        }
        // The cache is read rather than a reader's return value, so a branch that caches nothing
        // reports whatever the cache already held.
        oaidCallback.onOaidResult(OaidHelper.getCachedOaid(reader));
        // Runs on this same thread, only after the callback has returned.
        DeviceInfoSaver.saveDeviceInfo(context);
    }
}
