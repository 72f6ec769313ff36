/*
 * On each animation frame, it writes the animated integer into the floating window's x position
 * through the FloatWelfareManager singleton and applies the layout again. The stored view is never
 * read.
 */
package com.fenterex;

import android.animation.ValueAnimator;

final class WelfareSnapListener implements ValueAnimator.AnimatorUpdateListener {
    
    final FloatWelfareView view;
    
    WelfareSnapListener(FloatWelfareView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        FloatWelfareManager.getInstance().layoutParams.x = ((Integer)animation.getAnimatedValue()).intValue();
        FloatWelfareManager.getInstance().updateLayout();
    }
}
