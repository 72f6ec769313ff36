package com.fenterex;

import android.content.Context;

import com.fenterex.lib.http.Callback;

import org.json.JSONObject;

/**
 * Sends a JSON body, with the common parameters added, to a URL of the SDK server.
 */
public final class RequestHelper {
    private static final RequestHelper instance = new RequestHelper();

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        return instance;
    }

    public void postJson(Context context, String url, JSONObject data, Callback callback, boolean showDialog, boolean showToast) {
        new RequestBuilder<String>(context, showDialog, (byte) 0)
                .send(url, ParamsBuilder.putCommonParams(data).toString(), callback, showToast);
    }
}
