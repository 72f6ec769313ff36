/*
 * Gets an OAID by binding to a service in a fixed package, waiting for its binder and querying it
 * through IdentifierService.Proxy.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class OaidFetcher {
    /**
     * Capacity 1 passes the single binder from onServiceConnected to the blocked fetchOaid.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                OaidFetcher.this.binderQueue.put(iBinder);
            } catch (Exception ignore) {
            }
        }
    };
    private Context context;

    public OaidFetcher(Context context) {
        this.context = context;
    }

    /**
     * Must not run on the main thread, because take() blocks until onServiceConnected, which
     * Android delivers on the main thread. Returns null if binding fails or any call throws.
     */
    public final String fetchOaid() {
        try {
            // A missing package is only logged; the bind attempt below still runs.
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {
            if (context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
                return new IdentifierService.Proxy(binderQueue.take()).getOaid();
            }
            return null;
        } catch (Exception ignore) {
        } finally {
            context.unbindService(this.connection);
        }
        return null;
    }
}
