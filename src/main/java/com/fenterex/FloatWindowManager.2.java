package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

final class FloatWindowManager {
    IDeviceIdInterface deviceIdService;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The only place the proxy is stored. readDeviceId reads whatever proxy is set here,
            // and nothing ever clears it.
            FloatWindowManager.this.deviceIdService = new IDeviceIdInterface.Stub.Proxy(iBinder);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    private Context context;

    public FloatWindowManager(Context context) {
        this.context = context;
    }

    /**
     * Binds the ZUI device id service, reads the id and unbinds again.
     * Returns null when the service is unavailable or the call fails.
     */
    public final String readDeviceId() {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        try {
            // Flag 1 is BIND_AUTO_CREATE. A failed bind, or no stored proxy yet, yields null.
            if (!this.context.bindService(intent, this.connection, 1) || this.deviceIdService == null) {
                return null;
            }
            return this.deviceIdService.getDeviceId();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early returns, so each call releases its binding.
            this.context.unbindService(this.connection);
        }
    }
}
