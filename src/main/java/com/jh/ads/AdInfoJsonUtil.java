/*
 * Pulls the ad-info JSON out of an ad SDK object by walking its private fields through reflection,
 * then tags it with a position id that is read the same way. getAdJson picks the field path from
 * the ad's type. Native express views, and banners or interstitials that wrap one, go through
 * getNativeExpressJson, which reads the bound data's ad_info property instead. A failure anywhere
 * along a path gives a null result rather than an exception.
 */
package com.jh.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdInfoJsonUtil {
    /**
     * Looks for a declared field with this name on the object's class, then on each superclass up
     * to but not including Object, so inherited private fields are found and the nearest
     * declaration wins. It returns null for a null object or when no class declares the field. It
     * forces access before reading.
     */
    @Nullable
    private static Object getFieldValue(@Nullable Object object, @NonNull String fieldName) throws IllegalAccessException {
        if (object != null) {
            Field field = null;
            Class targetClass = object.getClass();
            while (targetClass != Object.class && targetClass != null) {
                try {
                    field = targetClass.getDeclaredField(fieldName);
                    break;
                } catch (NoSuchFieldException e) {
                    targetClass = targetClass.getSuperclass();
                }
            }
            if (field != null) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(object);
            }
        }
        return null;
    }

    /**
     * Reads the ad info JSON from the SDK's internal fields by reflection and adds the position id.
     */
    public static String getAdJson(Object adView) {
        JSONObject adJsonObject = null;
        try {
            // A branch's getFieldValue calls pass a null link on as null, because a null object
            // gives back null. A chain with a missing field therefore ends in null JSON rather
            // than an exception.
            if (adView instanceof SplashAD) {
                Object adWrapper = getFieldValue(adView, "a");
                Object splashADImpl = getFieldValue(adWrapper, "a");
                String posid = (String) getFieldValue(splashADImpl, "b");
                Object generalSplashADImpl = getFieldValue(splashADImpl, "g");
                JSONObject ad = (JSONObject) getFieldValue(generalSplashADImpl, "H");
                // putOpt adds the key only when the value is non-null, so a null posid leaves the
                // JSON without a posid entry.
                adJsonObject = ad != null ? ad.putOpt("posid", posid) : null;
            } else if (adView instanceof NativeExpressADView) {
                adJsonObject = getNativeExpressJson((NativeExpressADView) adView);
            } else if (adView instanceof UnifiedBannerView) {
                Object adWrapper = getFieldValue(adView, "a");
                Object bannerView = getFieldValue(adWrapper, "b");
                Object nativeExpressView = getFieldValue(bannerView, "d");
                // If the chain yields null, getNativeExpressJson throws when it calls
                // getBoundData, and the catch below turns that into a null result.
                adJsonObject = getNativeExpressJson((NativeExpressADView) nativeExpressView);
            } else if (adView instanceof UnifiedInterstitialAD) {
                Object adWrapper = getFieldValue(adView, "a");
                Object interstitialView = getFieldValue(adWrapper, "a");
                Object augRealAd = getFieldValue(interstitialView, "a");
                Object nativeExpressView = getFieldValue(augRealAd, "d");
                // With no native express view inside, the JSON comes from a field of a different
                // inner object, and the position id is read from the interstitial object itself.
                if (nativeExpressView == null) {
                    Object generalInterstitialAD = getFieldValue(interstitialView, "c");
                    JSONObject adInfo = (JSONObject) getFieldValue(generalInterstitialAD, "h");
                    adJsonObject = adInfo != null ? adInfo.putOpt("posid", (String) getFieldValue(interstitialView, "g")) : null;
                } else {
                    adJsonObject = getNativeExpressJson((NativeExpressADView) nativeExpressView);
                }
            } else if (adView instanceof RewardVideoAD) {
                Object adWrapper = getFieldValue(adView, "c");
                Object rewardVideoAD = getFieldValue(adWrapper, "a");
                String posid = (String) getFieldValue(rewardVideoAD, "d");
                String[] adInfo = (String[]) getFieldValue(rewardVideoAD, "j");
                // Only the first string of the array is parsed. A null or empty array gives null.
                adJsonObject = adInfo != null && adInfo.length > 0 ? new JSONObject(adInfo[0]).putOpt("posid", posid) : null;
            }
        } catch (Exception e) {
        }
        // Null when the type is none of the five handled, when a field on the path is missing, or
        // when anything above threw.
        return adJsonObject != null ? adJsonObject.toString() : null;
    }

    /**
     * Reads the position id from a field of the view's inner object and the JSON from the ad_info
     * property of the bound data. TextUtils.isEmpty treats a missing property like an empty one,
     * so either case gives null.
     */
    @Nullable
    private static JSONObject getNativeExpressJson(NativeExpressADView nativeExpressView) throws IllegalAccessException, JSONException {
        Object adWrapper = getFieldValue(nativeExpressView, "a");
        String posid = (String) getFieldValue(adWrapper, "e");
        String dataInfo = nativeExpressView.getBoundData().getProperty("ad_info");
        return !TextUtils.isEmpty(dataInfo) ? new JSONObject(dataInfo).putOpt("posid", posid) : null;
    }
}
