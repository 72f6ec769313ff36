package com.fenterex;

import android.animation.ValueAnimator;

final class FastLoginDialog$3 implements ValueAnimator.AnimatorUpdateListener {
    
    final FloatWelfareView dialog;
    
    FastLoginDialog$3(FloatWelfareView dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Each frame moves the overlay horizontally to the animated integer value and reapplies
        // its layout.
        FloatWelfareManager.getInstance().layoutParams.x = ((Integer)animation.getAnimatedValue()).intValue();
        FloatWelfareManager.getInstance().updateLayout();
    }
}
