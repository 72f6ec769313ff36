/*
 * Callback pair for dismissing an overlay and attaching a FloatWelfareView.
 */
package com.fenterex;

public interface OverlayCallback {
    void dismiss();

    void attach(FloatWelfareView view);
}
