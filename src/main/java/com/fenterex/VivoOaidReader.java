package com.fenterex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the OAID from vivo's id provider. Returns null when the provider is missing or has no
 * value.
 */
final class VivoOaidReader {
    private Context context;

    public VivoOaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
