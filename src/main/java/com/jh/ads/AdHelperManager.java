/*
 * Keeps one NativeAdLoader per Activity in a lazily created singleton. loadAd creates the
 * activity's loader on first use and reuses it afterwards, and release destroys that loader's ad
 * and drops the entry. Because the map holds its keys weakly, an activity that is never released
 * can still be garbage collected.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class AdHelperManager {
    private static AdHelperManager instance;
    private Map<Activity, NativeAdLoader> managersByActivity = new WeakHashMap<>();

    private AdHelperManager() {
    }

    public static AdHelperManager getInstance() {
        if (instance == null) {
            synchronized (AdHelperManager.class) {
                if (instance == null) {
                    instance = new AdHelperManager();
                }
            }
        }
        return instance;
    }

    public final void release(Activity activity) {
        NativeAdLoader nativeAdLoader = managersByActivity.get(activity);
        if (nativeAdLoader != null) {
            nativeAdLoader.destroyAd();
        }
        managersByActivity.remove(activity);
    }

    /**
     * Synchronized, so concurrent calls for the same activity end up sharing a single loader.
     */
    public final synchronized void loadAd(Activity activity, String posId, final int eventId, final int width, final int position, final int margin, @NonNull AdManager2.AdCallback callback) {
        NativeAdLoader loader = managersByActivity.get(activity);
        if (loader == null) {
            loader = new NativeAdLoader(activity);
            managersByActivity.put(activity, loader);
        }
        // Every request for this activity goes through the same loader, whatever posId is passed.
        loader.loadAd(posId, eventId, width, position, margin, callback);
    }
}
