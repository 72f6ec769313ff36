package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Step indicator of the bind page: one dot and label per step, joined by lines. The first
 * activeSteps steps are lit. nextStep() lights the next step and firstStep() goes back to the first;
 * each change is animated one step at a time (StepForwardTask forward, StepBackTask back), and isAnimating()
 * is true until it ends.
 */
@SuppressLint({"ViewConstructor"})
public final class InfoTipView extends LinearLayout {
    private static final int ACTIVE_COLOR = Color.parseColor("#FF8A00");
    private static final int INACTIVE_COLOR = Color.parseColor("#C8C8C8");

    private final DotView.StepItem[] steps;
    private final LinearLayout dotRow;
    private final int dotSize;
    int activeSteps = 1;
    /** The step count the animation is heading for. */
    private int targetSteps = 1;
    private boolean laidOut;

    public InfoTipView(Context context, String... tips) {
        super(context);
        setOrientation(VERTICAL);
        dotSize = DeviceHelper.dpToPx(context, 5);
        dotRow = new LinearLayout(context);
        dotRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout labelRow = new LinearLayout(context);
        steps = new DotView.StepItem[tips.length];
        for (int i = 0; i < tips.length; i++) {
            boolean visited = i < activeSteps;
            // Step i's line leads into its dot from the previous one.
            SeparatorView separator = null;
            if (i > 0) {
                separator = new SeparatorView(context, visited, ACTIVE_COLOR, INACTIVE_COLOR,
                        DeviceHelper.dpToPx(context, 2), DeviceHelper.dpToPx(context, 4));
                dotRow.addView(separator);
            }
            DotView dot = new DotView(context, visited, ACTIVE_COLOR, INACTIVE_COLOR, dotSize);
            dotRow.addView(dot);
            TextView label = new TextView(context);
            label.setText(tips[i]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(visited ? ACTIVE_COLOR : INACTIVE_COLOR);
            label.setGravity(Gravity.CENTER);
            labelRow.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            steps[i] = new DotView.StepItem(dot, separator, label);
        }
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getViewTreeObserver().addOnGlobalLayoutListener(new TipLayoutListener(this));
    }

    /** Once the width is known, pads the dot row so that each dot sits over its label's centre. */
    static void onLaidOut(InfoTipView view) {
        int padding = Math.max(0, view.getWidth() / (2 * Math.max(1, view.steps.length)) - view.dotSize);
        view.dotRow.setPadding(padding, 0, padding, 0);
        view.laidOut = true;
        refreshSteps(view);
    }

    static int activeColor(InfoTipView view) {
        return ACTIVE_COLOR;
    }

    static int inactiveColor(InfoTipView view) {
        return INACTIVE_COLOR;
    }

    /** Takes the next animated step towards targetSteps; the step's end action calls this again. */
    static void refreshSteps(InfoTipView view) {
        if (!view.laidOut) {
            return;
        }
        if (view.activeSteps < view.targetSteps) {
            DotView.StepItem next = view.steps[view.activeSteps];
            next.dot.show(new StepForwardTask(view, next.separator, next.label));
        } else if (view.activeSteps > view.targetSteps) {
            DotView.StepItem last = view.steps[view.activeSteps - 1];
            last.separator.hide(new StepBackTask(view, last.label, last.dot));
        }
    }

    private void moveTo(int steps) {
        boolean idle = !isAnimating();
        targetSteps = steps;
        if (idle) {
            refreshSteps(this);
        }
    }

    /** True while a step change is being animated. */
    public final boolean isAnimating() {
        return activeSteps != targetSteps;
    }

    /** Lights the next step. */
    public final void nextStep() {
        if (targetSteps < steps.length) {
            moveTo(targetSteps + 1);
        }
    }

    /** Goes back to the first step. */
    public final void firstStep() {
        moveTo(1);
    }
}
