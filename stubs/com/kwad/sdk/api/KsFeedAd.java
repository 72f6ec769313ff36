// Stand-in for KS's KsFeedAd (com.kwad.sdk): a placeholder feed view; a long press is the dislike choice.
package com.kwad.sdk.api;

import adstubs.Placeholder;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.core.response.model.AdTemplate;

public final class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onDislikeClicked();
    }

    /** Named as the SDK names it: AdJsonExtractor reads it by reflection. */
    private final AdTemplate f;
    private AdInteractionListener listener;

    KsFeedAd(AdTemplate template) {
        f = template;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return Placeholder.view(Placeholder.KS, context, () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onDislikeClicked());
    }
}
