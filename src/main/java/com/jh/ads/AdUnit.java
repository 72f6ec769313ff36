package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Reports the events of one ad slot of one network to the AdManager2.AdCallback of the latest show
 * request, as (network key, event id of that request, slot). The event names follow AdCallback's:
 * notifyFail() is the exposure (onAdFailed), show(...) a failed load (onAdShown) and reportError a
 * failed render or play (onAdReward); the reward is onAdExposed and the end of a video onAdTimeout.
 */
public class AdUnit {
    private static final String TAG = "AdUnit";
    private final String platform;
    private final int slot;
    private final String sdkVersion;
    private int slotIndex;
    private AdManager2.AdCallback callback;

    public AdUnit(String platform, int slot, String sdkVersion) {
        this.platform = platform;
        this.slot = slot;
        this.sdkVersion = sdkVersion;
    }

    /**
     * The event id (5xx) the next events are reported under.
     */
    public AdUnit setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
        return this;
    }

    public AdUnit setListener(AdManager2.AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public AdManager2.AdCallback getCallback() {
        return callback;
    }

    /**
     * Logs the loaded ad's JSON, as the network's SDK hands it over (null when it cannot be read).
     */
    public void reportInfo(Context context, String adJson) {
        Log.i(TAG, platform + " " + sdkVersion + " slot " + slot + " ad: " + adJson);
    }

    public void notifyReady() {
        Log.i(TAG, platform + " slot " + slot + " loaded");
    }

    public void notifyFail() {
        if (callback != null) {
            callback.onAdFailed(platform, slotIndex, slot);
        }
    }

    public void notifyClick() {
        if (callback != null) {
            callback.onAdClicked(platform, slotIndex, slot);
        }
    }

    public void notifyClose() {
        if (callback != null) {
            callback.onAdClosed(platform, slotIndex, slot);
        }
    }

    public void notifyVideoComplete() {
        if (callback != null) {
            callback.onAdTimeout(platform, slotIndex, slot);
        }
    }

    public void notifyReward() {
        if (callback != null) {
            callback.onAdExposed(platform, slotIndex, slot);
        }
    }

    public void reportError(int code, String msg) {
        if (callback != null) {
            callback.onAdReward(platform, slotIndex, slot, code, msg);
        }
    }

    /**
     * A failed load. showRequested tells whether a show was waiting on it; a failed preload is only
     * logged.
     */
    public void show(Activity activity, int code, String msg, boolean showRequested) {
        Log.w(TAG, platform + " slot " + slot + " load failed: " + code + " " + msg);
        if (showRequested && callback != null) {
            callback.onAdShown(platform, slotIndex, slot, code, msg);
        }
    }
}
