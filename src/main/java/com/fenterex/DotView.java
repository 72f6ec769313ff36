/*
 * Draws one step marker as two same-sized circles stacked in a RelativeLayout. The base circle is
 * in the not-visited color and always shows. The visited-color circle sits on top, and its scale
 * is animated between 0 and 1 to reveal or cover it. StepItem groups a marker with its separator
 * and label.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint({"ViewConstructor"})
final class DotView extends RelativeLayout {
    private final View dot;

    static final class StepItem {
        final DotView dot;
        final SeparatorView separator;
        final TextView label;

        public StepItem(DotView dot, SeparatorView separator, TextView label) {
            this.dot = dot;
            this.separator = separator;
            this.label = label;
        }
    }

    DotView(Context context, boolean visited, int visitedColor, int notVisitedColor, int dotSize) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(createDot(notVisitedColor, dotSize));
        this.dot = createDot(visitedColor, dotSize);
        // An unvisited dot starts scaled to zero, so only the base circle shows until show runs.
        if (!visited) {
            this.dot.setScaleX(0.0f);
            this.dot.setScaleY(0.0f);
        }
        addView(this.dot);
        setTag("dotView");
        this.dot.setTag("dotViewVisitedStep");
    }

    private View createDot(int color, int size) {
        View view = new View(getContext());
        // size acts as a radius: a dotSize of 6 gives a 12x12 pixel square, which the oval
        // drawable fills as a circle.
        view.setLayoutParams(new LinearLayout.LayoutParams(size * 2, size * 2));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        view.setBackground(drawable);
        return view;
    }

    final void hide(Runnable endAction) {
        this.dot.animate().scaleX(0.0f).scaleY(0.0f).withEndAction(endAction);
    }

    final void show(Runnable endAction) {
        this.dot.animate().scaleX(1.0f).scaleY(1.0f).withEndAction(endAction);
    }
}
