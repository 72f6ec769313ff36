package com.fenterex;

import android.widget.TextView;

final class DotView$2 implements Runnable {
    final InfoTipView val$dotView;
    final SeparatorView val$separator;
    final TextView val$label;

    DotView$2(InfoTipView dotView, SeparatorView separatorView, TextView textView) {
        this.val$dotView = dotView;
        this.val$separator = separatorView;
        this.val$label = textView;
    }

    @Override
    public final void run() {
        // The line must finish animating before the label changes colour and the count goes up.
        this.val$separator.show(new Runnable() {
            @Override
            public final void run() {
                DotView$2.this.val$label.setTextColor(InfoTipView.activeColor(DotView$2.this.val$dotView));
                // activeSteps goes up only after the line animation ends. refreshSteps then reads
                // the new count.
                DotView$2.this.val$dotView.activeSteps = DotView$2.this.val$dotView.activeSteps + 1;
                InfoTipView.refreshSteps(DotView$2.this.val$dotView);
            }
        });
    }
}
