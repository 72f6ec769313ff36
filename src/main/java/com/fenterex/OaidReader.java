/*
 * Reads the OAID by calling getOAID on the identity content provider at the URI below, returning
 * the id string, or null on any exception, missing bundle or non-zero result code.
 */
package com.fenterex;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

final class OaidReader {

    private Context context;

    public OaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        try {
            Bundle bundle;
            // Above API 17 the call goes through an acquired ContentProviderClient, freed with
            // close on API 24+ and release before that; a null client throws and ends in the
            // catch, returning null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentProviderClient contentProviderClient = context.getContentResolver().acquireContentProviderClient(uri);
                bundle = contentProviderClient.call("getOAID", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentProviderClient.close();
                } else {
                    contentProviderClient.release();
                }
            } else {
                bundle = context.getContentResolver().call(uri, "getOAID", null, null);
            }
            if (null != bundle) {
                // A bundle without code defaults to -1 and counts as failure like any non-zero
                // code.
                int code = bundle.getInt("code", -1);
                String message = bundle.getString("message");
                if (code != 0) {
                    return null;
                }
                return bundle.getString("id");
            }
        } catch (Exception e) {

        }
        return null;
    }

    public interface OaidCallback {
        void onOaidLoaded(@Nullable String oaid);
    }
}
