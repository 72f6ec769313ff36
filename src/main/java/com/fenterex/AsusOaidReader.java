package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the OAID from Asus's supplementary device id service through IDidInterface.Proxy.
 * AsusServiceConnection is its connection and queues the binder. Returns null when the service is
 * missing or the call fails.
 */
final class AsusOaidReader {
    final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private final AsusServiceConnection connection = new AsusServiceConnection(this);
    private Context context;

    public AsusOaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setClassName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            return new IDidInterface.Proxy(binderQueue.take()).getOAID();
        } catch (Exception e) {
            return null;
        } finally {
            context.unbindService(connection);
        }
    }
}
