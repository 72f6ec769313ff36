/*
 * Lazily created singleton keeping one NativeExpressAdManager per activity in a WeakHashMap, so
 * entries disappear once the activity is collected. loadAd() and showAd() both create the
 * activity's manager on first use and then delegate.
 */
package com.jh.ads;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class RewardAdManager {
    private static RewardAdManager instance;

    public Map<Activity, NativeExpressAdManager> managers;

    private RewardAdManager() {
        this.managers = new WeakHashMap<>();
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Preloads through the activity's manager, passing false to its loadAd.
     */
    public final synchronized void loadAd(final Activity activity, String codeId) {
        NativeExpressAdManager adManager = managers.get(activity);

        if (adManager == null) {
            adManager = new NativeExpressAdManager(activity);
            managers.put(activity, adManager);
        }

        adManager.loadAd(codeId, false);
    }

    /**
     * Rendering reuses the same manager a prior loadAd() created for this activity, so ads
     * preloaded there are available here.
     */
    public final synchronized void showAd(final Activity activity, String codeId, int sizePx, AdManager2.AdCallback callback) {
        NativeExpressAdManager adManager = managers.get(activity);

        if (adManager == null) {
            adManager = new NativeExpressAdManager(activity);
            managers.put(activity, adManager);
        }

        adManager.renderNext(codeId, sizePx, callback);
    }

}
