package com.fenterex;

import android.widget.TextView;

final class DotView$3 implements Runnable {
    final InfoTipView val$dotView;
    final TextView val$label;
    final DotView val$dot;

    DotView$3(InfoTipView dotView, TextView textView, DotView infoTipView) {
        this.val$dotView = dotView;
        this.val$label = textView;
        this.val$dot = infoTipView;
    }

    @Override
    public final void run() {
        // The label turns inactive at once, before the dot shrinks.
        this.val$label.setTextColor(InfoTipView.inactiveColor(this.val$dotView));
        this.val$dot.hide(new Runnable() {
            @Override
            public final void run() {
                // The count goes down only after the hide animation ends. refreshSteps then reads
                // the new count.
                DotView$3.this.val$dotView.activeSteps = DotView$3.this.val$dotView.activeSteps - 1;
                InfoTipView.refreshSteps(DotView$3.this.val$dotView);
            }
        });
    }
}
