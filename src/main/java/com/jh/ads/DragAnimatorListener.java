/*
 * Writes each animated x value from the snap-to-edge animation into the shared float window's
 * layout parameters, then re-lays out the window.
 */
package com.jh.ads;

import android.animation.ValueAnimator;

final class DragAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final DraggableFloatView owner;
    DragAnimatorListener(DraggableFloatView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        WebFloatWindowManager.getInstance().layoutParams.x = (int) animation.getAnimatedValue();
        WebFloatWindowManager.getInstance().updateLayout();
    }
}
