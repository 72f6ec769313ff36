/*
 * Hands the binder delivered when the bound service connects to the reader by putting it on the
 * reader's binderQueue; any exception from that put is printed, and disconnects are ignored.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AsusServiceConnection implements ServiceConnection {
    final AsusOaidReader reader;

    AsusServiceConnection(AsusOaidReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            reader.binderQueue.put(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
