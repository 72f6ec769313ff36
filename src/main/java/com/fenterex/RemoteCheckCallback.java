/*
 * Reads a JSON response body as a yes/no answer for a CrashHandler.UploadCallback. A "code" of 0
 * means true; any other code, a missing code or unparsable JSON means false.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoteCheckCallback implements Callback {
    final CrashHandler.LogUploader task;
    final CrashHandler.UploadCallback callback;

    RemoteCheckCallback(CrashHandler.LogUploader task, CrashHandler.UploadCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void callback(String response) {
        try {
            // A null or empty response calls the callback with nothing at all.
            if (response != null && !"".equals(response)) {
                JSONObject jobj = new JSONObject(response);
                // Example: {"code":0} gives true; {"msg":"ok"} has no code, leaves -1 and gives
                // false.
                int code = -1;
                if (jobj.has("code")) {
                    code = jobj.getInt("code");
                }
                if (code == 0) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }
}
