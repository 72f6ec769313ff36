/*
 * Process-wide singleton that keeps one InterstitialAdManager per activity and forwards show
 * requests to it.
 */
package com.jh.ads;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class NativeAdManager {
    /**
     * Weak keys let an entry go once its activity is no longer strongly held elsewhere.
     */
    public Map<Activity, InterstitialAdManager>
            managers = new WeakHashMap<>();
    private static NativeAdManager instance;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent calls for one activity cannot create two managers.
     */
    public synchronized final void showAd(Activity activity, String sdkId, int adIndex, AdManager2.AdCallback cb) {
        InterstitialAdManager manager = managers.get(activity);
        if (manager == null) {
            manager = new InterstitialAdManager(activity);
            managers.put(activity, manager);
        }
        manager.showAd(sdkId, adIndex, cb);
    }
}
