package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Reports the events of one ad type of one network to the AdManager2.AdCallback of the latest show
 * request, as (network key, event id of that request, ad type).
 */
public class AdUnit {
    private static final String TAG = "AdUnit";
    private final String platform;
    private final int adType;
    private final String sdkVersion;
    private int eventId;
    private AdManager2.AdCallback callback;

    public AdUnit(String platform, int adType, String sdkVersion) {
        this.platform = platform;
        this.adType = adType;
        this.sdkVersion = sdkVersion;
    }

    /**
     * The event id (5xx) the next events are reported under.
     */
    public AdUnit setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public AdUnit setListener(AdManager2.AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public int getEventId() {
        return eventId;
    }

    public AdManager2.AdCallback getCallback() {
        return callback;
    }

    /**
     * Logs the loaded ad's JSON, as the network's SDK hands it over (null when it cannot be read).
     */
    public void reportInfo(Context context, String adJson) {
        Log.i(TAG, platform + " " + sdkVersion + " slot " + adType + " ad: " + adJson);
    }

    public void notifyReady() {
        Log.i(TAG, platform + " slot " + adType + " loaded");
    }

    public void notifyShown() {
        if (callback != null) {
            callback.onAdShown(platform, eventId, adType);
        }
    }

    public void notifyClick() {
        if (callback != null) {
            callback.onAdClicked(platform, eventId, adType);
        }
    }

    public void notifyClose() {
        if (callback != null) {
            callback.onAdClosed(platform, eventId, adType);
        }
    }

    public void notifyVideoComplete() {
        if (callback != null) {
            callback.onAdVideoComplete(platform, eventId, adType);
        }
    }

    public void notifyReward() {
        if (callback != null) {
            callback.onAdReward(platform, eventId, adType);
        }
    }

    public void reportError(int code, String msg) {
        if (callback != null) {
            callback.onAdError(platform, eventId, adType, code, msg);
        }
    }

    /**
     * A failed load. showRequested tells whether a show was waiting on it; a failed preload is only
     * logged.
     */
    public void notifyLoadFailed(Activity activity, int code, String msg, boolean showRequested) {
        Log.w(TAG, platform + " slot " + adType + " load failed: " + code + " " + msg);
        if (showRequested && callback != null) {
            callback.onAdLoadFailed(platform, eventId, adType, code, msg);
        }
    }
}
