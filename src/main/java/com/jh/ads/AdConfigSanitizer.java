package com.jh.ads;

import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class AdConfigSanitizer {
    @Nullable
    public static String sanitizeConfig(Object mAdConfig) {
        try {
            // Takes the first declared field whose value has the matching class name.
            Field[] declaredFields = mAdConfig.getClass().getDeclaredFields();
            Object pSdkInitModel = null;
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                Object obj = declaredField.get(mAdConfig);
                // A null field value throws here; the catch turns that into a null result.
                Class<?> cls = obj.getClass();
                if ("com.bytedance.sdk.openadsdk.core.d.l".equals(cls.getName())) {
                    pSdkInitModel = obj;
                    break;
                }
            }

            if (pSdkInitModel != null) {
                Class<?> cls = pSdkInitModel.getClass();
                // Expects a public no-arg method returning a JSONObject; any other type fails the
                // cast and yields null.
                Method method = cls.getMethod("aC");
                Object invoke = method.invoke(pSdkInitModel);
                JSONObject jsonObject = (JSONObject) invoke;
                if (jsonObject == null) {
                    return null;
                }

                // These keys are removed before the JSON is returned as text.
                jsonObject.remove("filter_words");
                JSONObject app_manage = jsonObject.optJSONObject("app_manage");
                if (app_manage != null) {
                    app_manage.remove("permissions");
                }
                return jsonObject.toString();
            }
        } catch (Exception ignore) {
        }
        // Returned when no matching field exists or any step throws.
        return null;
    }
}
