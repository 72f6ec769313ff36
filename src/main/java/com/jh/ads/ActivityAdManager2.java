/*
 * Creates one shared manager that keeps an InterstitialAdHelper for each Activity and sends every
 * interstitial request through that helper. The map holds its keys weakly, so a helper is made on
 * the first request for an Activity and reused for later ones until that Activity is collected.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.MainThread;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 给这个Activity执行这个id的广告。其会根据Activity对象缓存广告处理器。
 */
public class ActivityAdManager2 {
    // 单例。
    private static ActivityAdManager2 instance;

    private ActivityAdManager2() {
    }

    public static ActivityAdManager2 getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (ActivityAdManager2.class) {
                if (instance == null) {
                    instance = new ActivityAdManager2();
                }
            }
        }
        return instance;
    }

    // 这里采用Weak，Activity被GC后对应条目随之移除。
    public Map< Activity , InterstitialAdHelper > handlers = new WeakHashMap<>();

    /**
     * 尝试请求一个插屏广告。
     * @param activity 接收这次广告控制控件的Activity，或者其子属类。
     * @param posId 广告位ID。
     * @param callback 广告回调。
     */
    @MainThread
    public synchronized void requestAd( Activity activity , String posId , int eventId  , AdManager2.AdCallback callback ) {
        InterstitialAdHelper handler = handlers.get( activity );
        // 不存在，创建。
        if ( handler == null ) {
            // The helper is created only once per Activity; later requests reuse its state.
            handler = new InterstitialAdHelper( activity );
            handlers.put( activity , handler );
        }
        
        handler.showAd( posId , eventId , callback  );
    }
}
