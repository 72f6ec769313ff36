/*
 * Loads a splash ad through the SDK's SplashAD into the host container and asks the host to close
 * it in one of two ways. After a failed load, the close comes at least two seconds after loading
 * began. After a dismissal, the close comes at once if resume was called since the last pause, and
 * otherwise on the next resume. So a user returning from a click-through still sees the close
 * happen.
 */
package com.jh.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Splash ad that fetches into the provider's container and reports events through the tracker.
 * Closing goes through closeWhenReady.
 */
public final class TxSplashAd extends AdController implements SplashADListener {
    private SplashAD splashAd;

    /**
     * Event id and listener are set once, in the constructor.
     */
    @NonNull private TxAdUnit tracker = new TxAdUnit(1);

    /**
     * Set by resume or by a dismissal, cleared by pause. It is the first half of the two-step
     * close in closeWhenReady.
     */
    public boolean resumed = false;

    private long loadStartTime = 0;

    public TxSplashAd(Activity activity, ContainerProvider containerProvider, int eventId, AdManager2.AdCallback listener) {
        super(activity, containerProvider);
        tracker.setEventId(eventId).setListener(listener);
    }

    /**
     * The first call only marks the flag; the second, from a dismissal or a resume, tells the host
     * to close. For example, the sequence pause, dismiss, resume closes on the resume.
     */
    private void closeWhenReady() {
        if (resumed) {
            containerProvider.onAdClosed();
        } else {
            resumed = true;
        }
    }

    /**
     * Uses the main looper, so the delayed close after a failed load runs on the UI thread;
     * destroy cancels it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override public final void onADPresent() {
        // Ad details are reported before the ready notice.
        tracker.reportInfo(activity, AdInfoJsonUtil.getAdJson(splashAd));
        tracker.notifyReady();
    }

    /**
     * 广告曝光
     */
    @Override public final void onADExposure() {
        tracker.notifyShown();
    }

    /**
     * 广告被点击
     */
    @Override public final void onADClicked() {
        if (splashAd.getExt() != null) {
            splashAd.getExt().get("clickUrl");
        }
        tracker.notifyClick();
    }

    /**
     * 广告关闭
     */
    @Override public final void onADDismissed() {
        closeWhenReady();
    }

    /**
     * 拉取后台数据成功
     *
     * @param expireTimestamp 广告的失效时间，时间戳
     */
    @Override public final void onADLoaded(long expireTimestamp) {
        splashAd.getECPMLevel();
    }

    @Override public final void onADTick(long left) {
    }

    @Override public final void onNoAD(AdError error) {
        final String msg = String.format(Locale.CHINA, "LoadSplashADFail, eCode=%d, errorMsg=%s",
                                         error.getErrorCode(), error.getErrorMsg());
        tracker.notifyLoadFailed(activity, error.getErrorCode(), error.getErrorMsg(), false);

        // Keeps the splash area up for at least 2000 ms from load: a failure at 500 ms waits 1500
        // ms, while one at 2500 ms closes at once.
        long diff = System.currentTimeMillis() - loadStartTime;
        if (diff > 2000) {
            diff = 0;
        } else {
            diff = 2000 - diff;
        }
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                containerProvider.onAdClosed();
            }
        }, diff);
    }

    @Override public final void load() {
        final Activity activity = this.activity;
        final ViewGroup container = containerProvider.getContainer();

        // The app id comes from the config that initPlatform cached for tx, under key 1.
        String appId = AdCache.getCachedValue("tx", "1");
        loadStartTime = System.currentTimeMillis();

        splashAd = new SplashAD(activity, (View) null, appId, this, 0);
        splashAd.fetchAndShowIn(container);
    }

    @Override public final void resume() {
        // A repeated resume with no pause in between also closes.
        if (resumed) {
            closeWhenReady();
        }
        resumed = true;
    }

    @Override public final void pause() {
        resumed = false;
    }

    /**
     * Drops a pending delayed close, so onAdClosed is not called from that path afterwards.
     */
    @Override public final void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override public final void onStop() {
    }

    /**
     * Only notifies the tracker; it does not call onAdClosed.
     */
    @Override public final void close() {
        tracker.notifyClose();
    }
}
