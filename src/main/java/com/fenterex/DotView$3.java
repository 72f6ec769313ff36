package com.fenterex;

import android.widget.TextView;

final class DotView$3 implements Runnable {
    final DotView val$dotView;
    final TextView val$label;
    final InfoTipView val$dot;

    DotView$3(DotView dotView, TextView textView, InfoTipView infoTipView) {
        this.val$dotView = dotView;
        this.val$label = textView;
        this.val$dot = infoTipView;
    }

    @Override
    public final void run() {
        // The label turns inactive at once, before the dot shrinks.
        this.val$label.setTextColor(DotView.inactiveColor(this.val$dotView));
        this.val$dot.hide(new Runnable() {
            @Override
            public final void run() {
                // The count goes down only after the hide animation ends. refreshSteps then reads
                // the new count.
                DotView$3.this.val$dotView.activeSteps = DotView$3.this.val$dotView.activeSteps - 1;
                DotView.refreshSteps(DotView$3.this.val$dotView);
            }
        });
    }
}
