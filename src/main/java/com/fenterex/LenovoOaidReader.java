package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class LenovoOaidReader {
    final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    IDeviceIdInterface deviceIdService;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The only place the proxy is stored. readDeviceId waits for the binder queued here,
            // then reads the proxy; nothing ever clears it.
            LenovoOaidReader.this.deviceIdService = new IDeviceIdInterface.Stub.Proxy(iBinder);
            LenovoOaidReader.this.binderQueue.offer(iBinder);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    private Context context;

    public LenovoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Binds the ZUI device id service, waits for the connection, reads the id and unbinds again.
     * Returns null when the service is unavailable or the call fails.
     */
    public final String readDeviceId() {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        try {
            // A failed bind yields null; otherwise wait for the proxy.
            if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE) || this.binderQueue.take() == null) {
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
