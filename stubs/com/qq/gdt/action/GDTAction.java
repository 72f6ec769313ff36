// Stand-in for Tencent's GDT user-action (attribution) SDK (com.qq.gdt.action): not rebuilt, no network.
// Each action is recorded in `events` and printed.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, String actionSetId, String secretKey) {
        record("init actionSetId=" + actionSetId);
    }

    public static void logAction(String type) {
        record(type);
    }

    public static void logAction(String type, JSONObject params) {
        record(params == null ? type : type + " " + params);
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[gdt-action] " + event);
    }
}
