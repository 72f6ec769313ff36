package com.fenterex;

import android.content.Context;

/**
 * Reads the OAID from the id provider built into MIUI (Xiaomi, Black Shark), found by reflection.
 * Returns null on other systems.
 */
final class XiaomiOaidReader {
    private Context context;

    public XiaomiOaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            return (String) provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
        } catch (Exception e) {
            return null;
        }
    }
}
