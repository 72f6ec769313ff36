package com.fenterex;

import android.widget.TextView;

final class DotView$2 implements Runnable {
    final DotView val$dotView;
    final StepLineView val$separator;
    final TextView val$label;

    DotView$2(DotView dotView, StepLineView separatorView, TextView textView) {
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
                DotView$2.this.val$label.setTextColor(DotView.activeColor(DotView$2.this.val$dotView));
                // activeSteps goes up only after the line animation ends. refreshSteps then reads
                // the new count.
                DotView$2.this.val$dotView.activeSteps = DotView$2.this.val$dotView.activeSteps + 1;
                DotView.refreshSteps(DotView$2.this.val$dotView);
            }
        });
    }
}
