// Stand-in for KS's KsSplashScreenAd (com.kwad.sdk): a placeholder splash view that ends VIDEO_MILLIS after
// it shows; a long press skips it.
package com.kwad.sdk.api;

import adstubs.Placeholder;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.core.response.model.AdResultData;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowEnd();
        void onAdShowError(int code, String msg);
        void onAdShowStart();
        void onSkippedAd();
    }

    /** Named as the SDK names it: AdJsonExtractor reads it by reflection. */
    private final AdResultData a = new AdResultData();

    KsSplashScreenAd(AdTemplate template) {
        a.adTemplateList.add(template);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        Runnable end = listener::onAdShowEnd;
        return Placeholder.view(Placeholder.KS, context, () -> {
            listener.onAdShowStart();
            Placeholder.MAIN.postDelayed(end, Placeholder.VIDEO_MILLIS);
        }, listener::onAdClicked, () -> {
            Placeholder.MAIN.removeCallbacks(end);
            listener.onSkippedAd();
        });
    }
}
