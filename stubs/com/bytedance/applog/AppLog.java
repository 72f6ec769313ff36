// Stand-in for ByteDance's AppLog attribution SDK (com.bytedance.applog): not rebuilt, no network.
// init gives this install its ids; each event is recorded in `events` and printed.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {

    public static final List<String> events = new ArrayList<>();
    private static InitConfig config;

    /** The SDK's device header; the code reads its "device_id". */
    public static final class b {
        public static final JSONObject d = new JSONObject();
    }

    /**
     * Each call makes fresh random ids and never keeps them, unlike the real AppLog, whose ids
     * come from its own service and are kept; before init every getter returns the empty string.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        try {
            b.d.put("device_id", UUID.randomUUID().toString());
            b.d.put("install_id", UUID.randomUUID().toString());
            b.d.put("ssid", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        record("init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static String getSsid() {
        return b.d.optString("ssid");
    }

    public static String getDid() {
        return b.d.optString("device_id");
    }

    public static String getIid() {
        return b.d.optString("install_id");
    }

    static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[applog] " + event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }
}
