// Stand-in for UC's Gism attribution SDK (com.gism.sdk): not rebuilt, no network.
// Each call is recorded in `events` and printed.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GismSDK {

    public static final List<String> events = new ArrayList<>();

    public static void debug() {
        record("debug");
    }

    public static void init(GismConfig config) {
        record("init appID=" + config.appID + " appName=" + config.appName + " channel=" + config.appChannel);
    }

    public static void onLaunchApp() {
        record("launchApp");
    }

    public static void onExitApp() {
        record("exitApp");
    }

    public static void onEvent(Map<String, Object> event) {
        record("event " + event);
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[gism] " + event);
    }
}
