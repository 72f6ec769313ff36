/*
 * Builds request bodies: buildParams copies the caller's map, adds common fields (device id, SDK
 * version, app id, time, platform "2") and serializes it with JsonUtils.toJson, while
 * putCommonParams writes the same fields plus the account secret into a JSONObject. Both read the
 * shared time from GameCore.sdkCommonParams at call time.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ParamsBuilder {

    /**
     * 添加公共请求参数
     */
    private static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        final String appId = AppInfo.getAppId(context);
        final String time = GameCore.sdkCommonParams.time;
        final String sdkVersion = GameCore.getSDKVersion();
        // A device id already in the map wins here, while the other common keys always overwrite
        // any caller value.
        if (!params.containsKey(CipherConfig.deviceIdKey)) {
            params.put(CipherConfig.deviceIdKey, AppInfo.getDeviceId(context));
        }
        params.put(CipherConfig.sdkVersionKey, sdkVersion);
        params.put(CipherConfig.appIdKey, appId);
        params.put(CipherConfig.timeKey, time);
        params.put(CipherConfig.platformKey, "2");
        return params;
    }
    /**
     * 组装请求参数
     */
    public static String buildParams(Context context, HashMap<String,String> params) {
        // Copying keeps the caller's map unchanged by addCommonParams; a null map yields a body
        // with only the common fields.
        final HashMap<String,String> newParams = new HashMap<String,String>();
        if(params != null) {
            final Set<Map.Entry<String,String>> entrySet = params.entrySet();
            for(Map.Entry<String,String> entry : entrySet) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                newParams.put(key,value);
            }
        }
        return encodeParams(context,newParams);
    }

    public static HashMap<String, String> createBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("http_type", "example_na_android");
        return params;
    }


    public static void checkNotEmpty(String value) {
        TextUtils.isEmpty(value);
    }
    private static String encodeParams(Context context,HashMap<String,String> params) {
        return JsonUtils.toJson(addCommonParams(context,params));
    }
    /**
     * Mutates and returns the same object, taking the context from the CoreData singleton; unlike
     * addCommonParams it always overwrites the device id.
     */
    public static JSONObject putCommonParams(JSONObject params) {
        final String appId = AppInfo.getAppId(CoreData.getInstance().getContext());
        final String time = GameCore.sdkCommonParams.time;
        final String sdkVersion = GameCore.getSDKVersion();
        final String token = AccountPrefs.getToken(CoreData.getInstance().getContext());
        try {
            params.put(CipherConfig.sdkVersionKey, sdkVersion);
            params.put(CipherConfig.tokenKey, token);
            params.put(CipherConfig.timeKey, time);
            params.put(CipherConfig.deviceIdKey, AppInfo.getDeviceId(CoreData.getInstance().getContext()));
            params.put(CipherConfig.appIdKey, appId);
            params.put(CipherConfig.platformKey, "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
}
