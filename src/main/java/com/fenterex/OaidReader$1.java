package com.fenterex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;

/**
 * Picks a reader from the manufacturer string and caches its result. It then reports the cached
 * value once and starts Downloader.
 */
final class OaidReader$1 implements Runnable {
    final OaidReader reader;
    final Context context;
    final OaidReader.OaidCallback callback;

    OaidReader$1(OaidReader reader, Context context, OaidReader.OaidCallback callback) {
        this.reader = reader;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only non-empty ids are cached and persisted, but the caller's callback is always
        // invoked, even with null or empty.
        OaidReader.OaidCallback oaidCallback = new OaidReader.OaidCallback() {
            @Override
            public final void onOaidLoaded(@Nullable String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    OaidReader.cacheOaid(reader, oaid);
                    OaidStore.persistOaid(context, oaid);
                }
                if (callback != null) {
                    callback.onOaidLoaded(oaid);
                }
            }
        };
        // Any Throwable from the switch or a reader is swallowed, so the callback and
        // Downloader.start below still run.
        try {
            String manufacturer = OaidReader.getManufacturer();
            Logger.i("getManufacturer===>" + manufacturer);
            // Labels match exactly and are case-sensitive. A value not listed falls to default. A
            // null manufacturer throws here and is absorbed by the catch.
            switch (manufacturer) {
                case "HUAWEI":
                    OaidReader.cacheOaid(reader, new HuaweiOaidReader(context).getOaid());
                    break;
                case "XIAOMI":
                case "BLACKSHARK":
                    OaidReader.cacheOaid(reader, new XiaomiOaidReader(context).getOaid());
                    break;
                case "OPPO":
                case "REALME":
                case "ONEPLUS":
                    OaidReader.cacheOaid(reader, new OaidHelper(context).getOaid());
                    break;
                case "VIVO":
                    OaidReader.cacheOaid(reader, new DeviceIdFetcher(context).getOaid());
                    break;
                case "MOTOLORA":
                case "LENOVO":
                    OaidReader.cacheOaid(reader, new OaidFetcher(context).getOaid());
                    break;
                case "SAMSUNG":
                    OaidReader.cacheOaid(reader, new SamsungOaidReader(context).getOaid());
                    break;
                case "ASUS":
                    NotificationHelper notificationHelper = new NotificationHelper(context);
                    OaidReader.cacheOaid(reader, notificationHelper.getOaid());
                    break;
                case "NUBIA":
                    OaidReader.cacheOaid(reader, new NubiaOaidReader(context).getOaid());
                    break;
                case "MEIZU":
                    OaidReader.cacheOaid(reader, new DeviceIdReader(context).getOaid());
                    break;
                case "FERRMEOS":
                case "SSUI":
                case "ZTE":
                    OaidReader.cacheOaid(reader, new ReflectIdProvider(context).getOaid());
                    break;
                default:
                    // Unlisted manufacturers are still probed through ReflectIdProvider when
                    // isSsui or isFreemeOs holds. Otherwise nothing is cached.
                    if (!OaidReader.isSsui() && !OaidReader.isFreemeOs()) {
                        break;
                    }
                    OaidReader.cacheOaid(reader, new ReflectIdProvider(context).getOaid());
                    break;
            }
        } catch (Throwable e) {
        }
        // The cache is read rather than a reader's return value, so a branch that caches nothing
        // reports whatever the cache already held.
        oaidCallback.onOaidLoaded(OaidReader.getCachedOaid(reader));
        // Runs on this same thread, only after the callback has returned.
        Downloader.start(context);
    }
}
