package com.fenterex;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

final class DotView$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final InfoTipView val$dotView;

    DotView$1(InfoTipView dotView) {
        this.val$dotView = dotView;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onGlobalLayout() {
        // Removed first because global layout fires on every layout pass, and this must run once.
        this.val$dotView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        InfoTipView.onLaidOut(this.val$dotView);
    }
}
