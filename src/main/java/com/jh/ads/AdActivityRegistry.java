/*
 * Keeps one ExpressBannerAd per Activity in a process-wide singleton and forwards load and show
 * requests to it, creating the ad the first time an Activity is seen. Both forwarding methods lock
 * the registry, so two concurrent calls for the same Activity cannot each create and store a
 * separate ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

/***
 * 每个activity对应的Banner广告
 */
public class AdActivityRegistry {

    /**
     * The map holds its Activity keys weakly, so the registry by itself does not keep an Activity
     * reachable.
     */
    public Map<Activity,ExpressBannerAd> activityAds = new WeakHashMap<>();
    private static AdActivityRegistry instance=null;

    //双重校验锁
    public static AdActivityRegistry getInstance(){
        if (instance == null){
            //同步代码块(对象锁)
            synchronized (AdActivityRegistry.class){
                if (instance == null){
                    instance = new AdActivityRegistry();
                }
            }
        }
        return instance;
    }
    private AdActivityRegistry() {

    }
    public final synchronized void loadAd(Activity activity,String adId) {
        ExpressBannerAd ad = activityAds.get(activity);

        if(ad==null) {
            ad = new ExpressBannerAd(activity);
            activityAds.put(activity, ad);
        }
        // A later show for the same Activity finds this same ExpressBannerAd in the map and reuses
        // it.
        ad.loadAd(adId,-2,false);
    }
    public final synchronized void show(Activity activity, String adId, int eventId,
                                        int width, final int position, int offset,
                                        @NonNull final AdManager2.AdCallback callback){
        ExpressBannerAd ad = activityAds.get(activity);

        if(ad==null) {
            ad = new ExpressBannerAd(activity);
            activityAds.put(activity, ad);
        }
        ad.show(adId,eventId,width,position,offset, callback);
    }

}
