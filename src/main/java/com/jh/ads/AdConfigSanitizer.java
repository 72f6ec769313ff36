/*
 * Digs an internal ad-model object out of an SDK ad object by reflection and asks it for its JSON.
 * It returns that JSON as a string with the top-level "filter_words" key and the nested
 * "app_manage" "permissions" key removed. Any reflection or cast failure, a missing model or a
 * null JSON gives null.
 */
package com.jh.ads;

import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class AdConfigSanitizer {
    @Nullable
    public static String getAdJson(Object ad) {
        try {
            Field[] declaredFields = ad.getClass().getDeclaredFields();
            Object adModel = null;
            // Only fields declared on the ad's own class are scanned, not inherited ones, and the
            // scan stops at the first value whose runtime class name matches.
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                Object obj = declaredField.get(ad);
                Class<?> cls = obj.getClass();
                if ("com.bytedance.sdk.openadsdk.core.d.l".equals(cls.getName())) {
                    adModel = obj;
                    break;
                }
            }

            if (adModel != null) {
                Class<?> cls = adModel.getClass();
                Method method = cls.getMethod("aC");
                JSONObject jsonObject = (JSONObject) method.invoke(adModel);
                if (jsonObject == null) {
                    return null;
                }

                jsonObject.remove("filter_words");
                JSONObject appManage = jsonObject.optJSONObject("app_manage");
                if (appManage != null) {
                    appManage.remove("permissions");
                }
                return jsonObject.toString();
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
