/*
 * Gets the OAID by binding to a vendor device-id service and calling it through
 * DeviceIdInterface.Proxy. The main-thread connection callback passes the binder to the calling
 * thread through a one-slot queue. The caller blocks in getOaid until the binder arrives, then
 * unbinds.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the OAID from Samsung's device id service through DeviceIdInterface.Proxy. Returns null
 * when the service is missing or the call fails.
 */
final class SamsungOaidReader {
    /**
     * Capacity 1: offer drops any extra binder, and take waits until one is present.
     */
    final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder iBinder) {
            SamsungOaidReader.this.binderQueue.offer(iBinder);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    private Context context;

    public SamsungOaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        // false means the service cannot be bound, e.g. on a device without it, so the reader
        // gives up at once.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // take blocks until onServiceConnected runs; that callback comes on the main thread,
            // so getOaid must be called from another thread.
            return new DeviceIdInterface.Proxy(binderQueue.take()).getOaid();
        } catch (Exception e) {
            return null;
        } finally {
            // Unbinds only after a successful bind, whether the call succeeded or threw.
            context.unbindService(connection);
        }
    }
}
