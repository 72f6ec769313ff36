/*
 * Steps the tip view's progress back by one. The label turns inactive at once, while lowering
 * activeSteps and refreshing the steps is handed to the dot's hide call as its callback.
 */
package com.fenterex;

import android.widget.TextView;

final class StepBackTask implements Runnable {
    final InfoTipView tipView;
    final TextView label;
    final DotView dot;

    StepBackTask(InfoTipView tipView, TextView label, DotView dot) {
        this.tipView = tipView;
        this.label = label;
        this.dot = dot;
    }

    @Override
    public final void run() {
        this.label.setTextColor(InfoTipView.inactiveColor(this.tipView));
        this.dot.hide(new Runnable() {
            @Override
            public final void run() {
                StepBackTask.this.tipView.activeSteps = StepBackTask.this.tipView.activeSteps - 1;
                InfoTipView.refreshSteps(StepBackTask.this.tipView);
            }
        });
    }
}
