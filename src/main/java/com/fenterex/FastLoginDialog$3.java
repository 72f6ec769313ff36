package com.fenterex;

import android.animation.ValueAnimator;

final class FastLoginDialog$3 implements ValueAnimator.AnimatorUpdateListener {
    
    final FastLoginDialog dialog;
    
    FastLoginDialog$3(FastLoginDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Each frame moves the overlay horizontally to the animated integer value and reapplies
        // its layout.
        OverlayCallback.getInstance().params.x = ((Integer)animation.getAnimatedValue()).intValue();
        OverlayCallback.getInstance().update();
    }
}
