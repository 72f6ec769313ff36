/*
 * Keeps one lazily created AdManager that maps each Activity to a single BannerAdHolder. The
 * holder is created on the first show for that Activity and reused for later shows. The map has
 * weak keys, so an entry can drop out once its Activity is no longer strongly referenced
 * elsewhere.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 广告管理器
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Because show is synchronized, its get-then-put on this map runs as one step for callers
     * going through show.
     */
    public Map<Activity, BannerAdHolder> managers = new WeakHashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载广告，每个 Activity 复用同一个实例
     */
    public final synchronized void show(Activity activity, String posId, int eventId, int width, int position, int margin, @NonNull AdManager2.AdCallback listener) {
        BannerAdHolder holder = managers.get(activity);
        if (holder == null) {
            holder = new BannerAdHolder(activity);
            managers.put(activity, holder);
        }
        // The holder receives every placement argument unchanged, along with the listener.
        holder.show(posId, eventId, width, position, margin, listener);
    }
}
