/*
 * A 150 ms horizontal shake made of three translations played back to back; super(false) lets each
 * child keep its own interpolator.
 */
package com.fenterex;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public final class ShakeAnimation extends AnimationSet {
    public ShakeAnimation() {
        super(false);
        buildAnimations();
    }

    private void buildAnimations() {
        // Offsets are absolute pixels: 0 to -10 over 0–30 ms, 0 to 20 over 30–90 ms, then 0 to -20
        // over 90–150 ms, with no vertical movement.
        TranslateAnimation translateAnimation0 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -10f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        translateAnimation0.setDuration(30);
        addAnimation(translateAnimation0);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 20f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        translateAnimation1.setStartOffset(30);
        translateAnimation1.setDuration(60);
        addAnimation(translateAnimation1);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -20f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        translateAnimation2.setStartOffset(90);
        translateAnimation2.setDuration(60);
        addAnimation(translateAnimation2);
    }
}
