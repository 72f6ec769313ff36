// Stand-in for Pangle's internal class core.k (com.bytedance.sdk.openadsdk): a(Context) gives the SDK's
// device id, here a random id made once and kept in this app's preferences.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class k {
    public static String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tt_stand_in", Context.MODE_PRIVATE);
        String did = prefs.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString();
            prefs.edit().putString("did", did).apply();
        }
        return did;
    }
}
