/*
 * Loads a splash ad through the Ks ad SDK, adds its view to the provider's container, and reports
 * load, show, click, error and close events through a KsAdUnit. Skip, show end, show error and
 * load error all go through finishOrDefer. That method closes the container at once unless the
 * host is paused, in which case closing waits for resume. A click only marks a pending finish, so
 * the splash closes on the next resume.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public final class SplashAd extends AdController implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    /**
     * paused follows pause and resume; pendingFinish records that a close is owed.
     */
    private boolean paused;
    private boolean pendingFinish;
    @NonNull
    private KsAdUnit adHelper;

    public SplashAd(Activity activity, ContainerProvider containerProvider, int eventId, AdManager2.AdCallback adCallback) {
        super(activity, containerProvider);
        this.adHelper = new KsAdUnit(1);
        this.adHelper.setEventId(eventId).setListener(adCallback);
    }

    /**
     * While paused the close is only recorded, and resume calls this again to carry it out once
     * the host is visible.
     */
    private void finishOrDefer() {
        if (this.paused) {
            this.pendingFinish = true;
        } else {
            containerProvider.onAdClosed();
        }
    }

    @Override
    public final void onAdClicked() {
        adHelper.notifyClick();
        // No close happens here, even when not paused; it waits for the next resume, for example
        // after returning from the ad's target.
        this.pendingFinish = true;
    }

    @Override
    public final void onAdShowEnd() {
        finishOrDefer();
    }

    @Override
    public final void onAdShowError(int code, String msg) {
        finishOrDefer();
        adHelper.reportError(code, msg);
    }

    @Override
    public final void onAdShowStart() {
        adHelper.notifyShown();
    }

    @Override
    public final void onSkippedAd() {
        finishOrDefer();
    }

    @Override
    public final void load() {
        // The position id comes from the cache under "ks" and "1"; a null value leaves the id at 0
        // and the load still runs.
        String posId = AdCache.getCachedValue("ks", "1");
        long adPosId = 0;
        if (posId != null) {
            try {
                adPosId = Long.parseLong(posId);
            } catch (NumberFormatException e) {
                e.getMessage();
                // A non-numeric cached id reports a load failure with -10086 and the stack trace,
                // then ends the splash without calling the SDK.
                adHelper.notifyLoadFailed(activity, -10086, Log.getStackTraceString(e), false);
                finishOrDefer();
                return;
            }
        }

        KsScene scene = new KsScene.Builder(adPosId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public final void onError(int code, String msg) {
                finishOrDefer();
                adHelper.notifyLoadFailed(activity, code, msg, false);
            }

            @Override
            public final void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                adHelper.reportInfo(activity, AdJsonExtractor.getAdTemplateJson(splashScreenAd));
                adHelper.notifyReady();
                // Passing this as the interaction listener routes the ad's show, click, skip and
                // end callbacks to the methods above.
                containerProvider.getContainer().addView(splashScreenAd.getView(activity, SplashAd.this));
            }
        });
    }

    @Override
    public final void resume() {
        this.paused = false;
        // Since paused is now false, finishOrDefer closes the container right away.
        if (this.pendingFinish) {
            finishOrDefer();
        }
    }

    @Override
    public final void pause() {
        this.paused = true;
    }

    @Override
    public final void destroy() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void close() {
        adHelper.notifyClose();
    }
}
