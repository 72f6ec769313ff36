package com.fenterex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the OAID from the Flyme open id provider of Meizu. Returns null when the provider is
 * missing or has no value.
 */
final class MeizuOaidReader {
    private Context context;

    public MeizuOaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null)) {
            return cursor != null && cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
