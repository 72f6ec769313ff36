/*
 * Keeps one ExpressBannerHolder per Activity inside a lazily created singleton and hands each
 * banner request to the holder for its Activity, creating that holder on the first request.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class ActivityAdManager3 {
    private static ActivityAdManager3 instance;
    public Map<Activity, ExpressBannerHolder> activityMap = new WeakHashMap<>();

    private ActivityAdManager3() {
    }

    public static ActivityAdManager3 getInstance() {
        if (instance == null) {
            synchronized (ActivityAdManager3.class) {
                if (instance == null) {
                    instance = new ActivityAdManager3();
                }
            }
        }
        return instance;
    }


    /**
     * Synchronized, so two calls for the same Activity cannot both miss the map and build two
     * holders; later calls reuse the stored holder and only pass the new parameters to its show
     * method.
     */
    public final synchronized void requestAd(Activity activity, String codeId, int eventId, int width, int position, int margin, @NonNull AdManager2.AdCallback callback) {
        ExpressBannerHolder loader = activityMap.get(activity);
        if (loader == null) {
            loader = new ExpressBannerHolder(activity);
            activityMap.put(activity, loader);
        }
        loader.show(codeId, eventId, width, position, margin, callback);
    }
}
