// Stand-in for Kuaishou's Turbo attribution SDK (com.kwai.monitor): not rebuilt, no network.
// Each report is recorded in `events` and printed.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {

    public static final List<String> events = new ArrayList<>();

    public static void init(TurboConfig config) {
        record("init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel + " debug=" + config.enableDebug);
    }

    public static void onOrderSubmit(double amount) {
        record("orderSubmit " + amount);
    }

    public static void onPay(double amount) {
        record("pay " + amount);
    }

    public static void onRegister() {
        record("register");
    }

    public static void onPageResume(Activity activity) {
        record("pageResume " + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        record("pagePause " + activity.getClass().getName());
    }

    public static void onGameCreateRole(String roleName) {
        record("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("upgradeRole " + level);
    }

    public static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[kwai-turbo] " + event);
    }
}
