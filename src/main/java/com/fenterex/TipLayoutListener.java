/*
 * Fires once: at the tip view's first global layout it unregisters itself, so later layouts do not
 * repeat it, then hands off to InfoTipView.onLaidOut.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

final class TipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InfoTipView tipView;

    TipLayoutListener(InfoTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onGlobalLayout() {
        this.tipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        InfoTipView.onLaidOut(this.tipView);
    }
}
