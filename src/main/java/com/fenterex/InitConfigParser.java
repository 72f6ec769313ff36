package com.fenterex;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the init reply: {"code":0, "msg":..., "data":{"sdk_mode":0, "ad_switch":1, "pay_min":0,
 * "extra":{...}, "update":{msg, file_md5, url, type, pver}}}. data and its keys are optional.
 */
public final class InitConfigParser {
    private InitConfigParser() {
    }

    /** Throws JSONException when the reply is no JSON object. */
    public static void parseInitResponse(Context context, String response) throws JSONException {
        JSONObject data = new JSONObject(response).optJSONObject("data");
        if (data == null) {
            return;
        }
        AppConfig.sdkMode = data.optInt("sdk_mode", 0);
        SdkState.adsEnabled = data.optInt("ad_switch", 1) == 1;
        SdkState.loginCount = data.optInt("pay_min", 0);
        SdkState.extraData = data.optJSONObject("extra");
        JSONObject update = data.optJSONObject("update");
        if (update != null) {
            UpdateUtils.handleUpdateInfo(context, update);
        }
    }
}
