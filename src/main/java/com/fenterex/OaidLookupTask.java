/*
 * Resolves the device OAID when run, on whatever thread executes it, and passes it to an optional
 * caller callback. run picks a manufacturer-specific reader and stores its result in the
 * OaidHelper cache, then hands the cached value to a wrapper callback that persists a non-empty
 * value to AccountPrefs before forwarding it. DeviceInfoSaver.saveDeviceInfo runs last, after the
 * callback returns.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;

/**
 * Picks a reader from the manufacturer string and caches its result. It then reports the cached
 * value once and has the device info saved.
 */
final class OaidLookupTask implements Runnable {
    final OaidHelper helper;
    final Context context;
    final OaidHelper.OaidCallback callback;

    OaidLookupTask(OaidHelper helper, Context context, OaidHelper.OaidCallback callback) {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        OaidHelper.OaidCallback oaidCallback = new OaidHelper.OaidCallback() {
            @Override
            public final void onOaidResult(@Nullable String oaid) {
                // Empty or null results skip caching and persisting, but the caller's callback,
                // when not null, still receives them.
                if (!TextUtils.isEmpty(oaid)) {
                    OaidHelper.cacheOaid(helper, oaid);
                    AccountPrefs.setOaid(context, oaid);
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
            // Matching is exact and case-sensitive; a null manufacturer makes the string switch
            // throw NullPointerException, which the catch absorbs, leaving the cache untouched.
            switch (manufacturer) {
                case "HUAWEI":
                    OaidHelper.cacheOaid(helper, new OaidFetcher(context).fetchOaid());
                    break;
                case "XIAOMI":
                case "BLACKSHARK":
                    OaidHelper.cacheOaid(helper, new XiaomiOaidReader(context).getOaid());
                    break;
                case "OPPO":
                case "REALME":
                case "ONEPLUS":
                    OaidHelper.cacheOaid(helper, new OppoOaidReader(context).getOaid());
                    break;
                case "VIVO":
                    OaidHelper.cacheOaid(helper, new VivoOaidReader(context).getOaid());
                    break;
                case "MOTOROLA":
                case "LENOVO":
                    OaidHelper.cacheOaid(helper, new LenovoOaidReader(context).readDeviceId());
                    break;
                case "SAMSUNG":
                    OaidHelper.cacheOaid(helper, new SamsungOaidReader(context).getOaid());
                    break;
                case "ASUS":
                    OaidHelper.cacheOaid(helper, new AsusOaidReader(context).getOaid());
                    break;
                case "NUBIA":
                    OaidHelper.cacheOaid(helper, new OaidReader(context).getOaid());
                    break;
                case "MEIZU":
                    OaidHelper.cacheOaid(helper, new MeizuOaidReader(context).getOaid());
                    break;
                case "FERRMEOS":
                case "SSUI":
                case "ZTE":
                    OaidHelper.cacheOaid(helper, new MsaIdClient(context).fetchOaid());
                    break;
                default:
                    // Unlisted manufacturers are still probed through MsaIdClient when
                    // isSsui or isFreemeOs holds. Otherwise nothing is cached.
                    if (!OaidHelper.isSsui() && !OaidHelper.isFreemeOs()) {
                        break;
                    }
                    OaidHelper.cacheOaid(helper, new MsaIdClient(context).fetchOaid());
                    break;
            }
        } catch (Throwable e) {
        }
        // If a reader threw before cacheOaid, this run cached nothing, so whatever getCachedOaid
        // already held is reported.
        oaidCallback.onOaidResult(OaidHelper.getCachedOaid(helper));
        DeviceInfoSaver.saveDeviceInfo(context);
    }
}
