/*
 * Measures play time with the elapsed-realtime clock, which does not jump when the wall clock is
 * changed, and posts it to the online URL. sessionStart is -1 while no session is open.
 * onStartCommand and a start broadcast open a session only if none is open; a stop broadcast
 * closes it, reports its whole seconds and sets sessionStart back to -1. gameInfo keeps the last
 * role data given and is sent with each report.
 */
package com.fenterex.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.fenterex.ApiClient;
import com.fenterex.UrlConfig;
import com.fenterex.lib.http.Callback;

/**
 * Reports how long the game is played. Started (again) with the latest role data as the
 * "gameInfo" extra; a session runs from the start, or an ONLINE.SERVICE.START broadcast, to the
 * next ONLINE.SERVICE.STOP broadcast, which sends its length in seconds with that role data.
 */
public class OnlineService extends Service {
    public static final String ACTION_START = "ONLINE.SERVICE.START";
    public static final String ACTION_STOP = "ONLINE.SERVICE.STOP";
    private String gameInfo = "";
    private long sessionStart = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_START.equals(intent.getAction())) {
                // A start while a session is already open keeps the earlier start time, so
                // duplicate starts do not cut the session short.
                if (sessionStart < 0) {
                    sessionStart = SystemClock.elapsedRealtime();
                }
            } else if (sessionStart >= 0) {
                // Integer division drops the fraction: 61,900 ms is reported as 61 seconds.
                report((SystemClock.elapsedRealtime() - sessionStart) / 1000L);
                sessionStart = -1;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_START);
        filter.addAction(ACTION_STOP);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart without the extra keeps the previous role data instead of clearing it.
        if (intent != null && intent.getStringExtra("gameInfo") != null) {
            gameInfo = intent.getStringExtra("gameInfo");
        }
        if (sessionStart < 0) {
            sessionStart = SystemClock.elapsedRealtime();
        }
        // If the system kills the service it does not start it again, so a session still open at
        // that point is never reported.
        return START_NOT_STICKY;
    }

    private void report(long seconds) {
        // The reply is ignored; the empty callback only fills post's parameter.
        ApiClient.getInstance().post(this, UrlConfig.onlineUrl,
                ApiClient.params("game_info", gameInfo, "online_time", String.valueOf(seconds)), false, new Callback() {
                    @Override
                    public void callback(String response) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate; a session still open here is not reported.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
