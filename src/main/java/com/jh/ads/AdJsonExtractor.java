/*
 * Reads the raw template JSON string held inside a loaded ad object by reading its fields through
 * reflection, for splash, feed, full-screen and reward video ads. Any other type, or any failure
 * along the way, yields null.
 */
package com.jh.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdResultData;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.lang.reflect.Field;

public final class AdJsonExtractor {
    /**
     * Walks from the runtime class up toward Object, and the first class that declares the name
     * wins, so a subclass field shadows a superclass field of that name. It returns null for a
     * null object or when no class declares the field. setAccessible allows private fields to be
     * read.
     */
    @Nullable
    private static Object getFieldValue(@Nullable Object obj, @NonNull String fieldName)
            throws IllegalAccessException {
        if (obj == null) return null;
        Class<?> cls = obj.getClass();
        Field field = null;
        while (cls != null && cls != Object.class) {
            try {
                field = cls.getDeclaredField(fieldName);
                break;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        if (field == null) return null;
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        return field.get(obj);
    }

    /**
     * A splash ad uses the first entry of its template list, so an empty list throws and ends in
     * null. Catching Throwable also absorbs failed casts and null fields.
     */
    public static String getAdTemplateJson(Object ad) {
        try {
            if (ad instanceof KsSplashScreenAd) {
                return ((AdResultData) getFieldValue(ad, "a"))
                        .adTemplateList.get(0).mOriginJString;
            }
            if (ad instanceof KsFeedAd) {
                return ((AdTemplate) getFieldValue(ad, "f")).mOriginJString;
            }
            if (ad instanceof KsFullScreenVideoAd || ad instanceof KsRewardVideoAd) {
                return ((AdTemplate) getFieldValue(ad, "a")).mOriginJString;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
