// Stand-in for Baidu's action (attribution) SDK (com.baidu.mobads.action): not rebuilt, no network.
// init reports success through its callback; each action is recorded in `events` and printed.
package com.baidu.mobads.action;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaiduAction {

    public static final List<String> events = new ArrayList<>();

    /** Init callback: a() on success, a(message) on failure. */
    public interface a {
        void a();

        void a(String message);
    }

    public static void init(Application application, long userId, String secretKey, a callback) {
        record("init userId=" + userId);
        callback.a();
    }

    public static void setPrintLog(boolean enabled) {
        record("printLog " + enabled);
    }

    public static void setActivateInterval(Context context, int days) {
        record("activateInterval days=" + days);
    }

    public static void setOaid(String oaid) {
        record("oaid " + oaid);
    }

    public static void logAction(String type) {
        record(type);
    }

    public static void logAction(String type, JSONObject params) {
        record(type + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[baidu-action] " + event);
    }
}
