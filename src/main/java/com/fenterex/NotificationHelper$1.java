package com.fenterex;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class NotificationHelper$1 implements ServiceConnection {
    final AsusOaidReader notificationHelper;

    NotificationHelper$1(AsusOaidReader notificationHelper) {
        this.notificationHelper = notificationHelper;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Any exception while storing the binder is printed and swallowed, so the connection
        // callback still returns normally.
        try {
            notificationHelper.binderQueue.put(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
