/*
 * Keeps one FeedAdLoader per Activity in a process-wide singleton. The loader is created on the
 * first request for an activity and reused after that. Both load methods are synchronized on the
 * instance, so the lookup and the insert happen as one step. Because the map has weak keys, an
 * entry disappears once its Activity is no longer strongly reachable.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class ActivityAdManager {

    public static ActivityAdManager getInstance() {
        // Double-checked locking on the class object: once the instance exists, the outer check
        // skips the lock.
        if (instance == null) {
            synchronized (ActivityAdManager.class) {
                if (instance == null) {
                    instance = new ActivityAdManager();
                }
            }
        }
        return instance;
    }
    /**
     * 通过hash表管理activity广告
     */
    public Map<Activity, FeedAdLoader> activityMap = new WeakHashMap<>();
    private static ActivityAdManager instance;

    private ActivityAdManager() {

    }

    public final synchronized void loadAd(Activity activity, String id) {
        FeedAdLoader loader = activityMap.get(activity);
        if (loader == null) {
            loader = new FeedAdLoader(activity);
            activityMap.put(activity, loader);
        }
        loader.loadFeedAds(id, false);
    }

    public final synchronized void loadAdWithCallback(Activity activity, String id, int eventId, @NonNull AdManager2.AdCallback callback) {
        FeedAdLoader loader = activityMap.get(activity);
        if (loader == null) {
            loader = new FeedAdLoader(activity);
            this.activityMap.put(activity, loader);
        }
        loader.requestAds(id, eventId, callback);
    }

}
