package com.fenterex;

import android.content.Context;

/**
 * Runs when the start-up device-id lookup (OAID) is over.
 */
public final class DeviceInfoSaver {
    private DeviceInfoSaver() {
    }

    /** Keeps this device's id and IMEI in the shared device file, unless one is there already. */
    public static void saveDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setDev(AppInfo.getDeviceId(context));
        info.setDevImei(AppInfo.getImei(context));
        DevInfoStore.saveDevInfo(info);
    }
}
