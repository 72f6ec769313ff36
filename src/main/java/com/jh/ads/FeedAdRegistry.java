/*
 * Lazily created singleton keeping one FeedAdManager per activity in a WeakHashMap, so an entry
 * goes away once its activity is collected.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class FeedAdRegistry {
    private static FeedAdRegistry instance;

    public Map<Activity, FeedAdManager> managers;

    private FeedAdRegistry() {
        this.managers = new WeakHashMap<>();
    }

    public static FeedAdRegistry getInstance() {
        if (instance == null) {
            synchronized (FeedAdRegistry.class) {
                if (instance == null) {
                    instance = new FeedAdRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * The first call for an activity creates and stores its manager; later calls reuse it, and all
     * parameters are passed through unchanged.
     */
    public final synchronized void show(final Activity activity, String codeId, int eventId, int width, int position, int margin, @NonNull AdManager2.AdCallback callback) {
        FeedAdManager manager = managers.get(activity);
        if (manager == null) {
            manager = new FeedAdManager(activity);
            managers.put(activity, manager);
        }

        manager.show(codeId, eventId, width, position, margin, callback);
    }

}
