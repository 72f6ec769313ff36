/*
 * Snapshot of device id, network type, current time and refer, all read once from the CoreData
 * context.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;

import java.util.Date;

public class DeviceInfo2 {
    public String dev;
    public String network;
    public String time;
    public String refer;

    public DeviceInfo2() {
        Context context = CoreData.getInstance().getContext();
        this.dev = AppInfo.getDeviceId(context);
        this.network = CoreData.getInstance().getNetWrokType();
        // Seconds as a string, truncated by integer division: 1234567 ms becomes "1234".
        this.time = "" + (new Date().getTime() / 1000);
        this.refer = SdkState.getRefer(context);
    }
}
