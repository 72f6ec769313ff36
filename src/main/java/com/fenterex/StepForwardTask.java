/*
 * Steps the tip view's progress forward by one, the reverse of StepBackTask. The separator's show
 * call gets a callback that colours the label active, raises activeSteps and refreshes the steps,
 * so the label only changes inside that callback.
 */
package com.fenterex;

import android.widget.TextView;

final class StepForwardTask implements Runnable {
    final InfoTipView tipView;
    final SeparatorView separator;
    final TextView label;

    StepForwardTask(InfoTipView tipView, SeparatorView separator, TextView label) {
        this.tipView = tipView;
        this.separator = separator;
        this.label = label;
    }

    @Override
    public final void run() {
        this.separator.show(new Runnable() {
            @Override
            public final void run() {
                StepForwardTask.this.label.setTextColor(InfoTipView.activeColor(StepForwardTask.this.tipView));
                StepForwardTask.this.tipView.activeSteps = StepForwardTask.this.tipView.activeSteps + 1;
                InfoTipView.refreshSteps(StepForwardTask.this.tipView);
            }
        });
    }
}
