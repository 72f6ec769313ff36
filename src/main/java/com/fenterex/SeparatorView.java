/*
 * Draws the connector between two step markers as two stacked bars. The background bar is in the
 * not-visited color. The visited-color bar has its horizontal scale animated over 500 ms to fill
 * or empty it.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

@SuppressLint({"ViewConstructor"})
final class SeparatorView extends FrameLayout {
    private final View bar;

    SeparatorView(Context context, boolean visited, @ColorInt int visitedColor, @ColorInt int notVisitedColor, int height, int spacing) {
        super(context);
        // Zero width with weight 1 makes the separator take the free width of a horizontal
        // LinearLayout parent, minus the spacing on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height);
        params.weight = 1.0f;
        params.setMargins(spacing, 0, spacing, 0);
        setLayoutParams(params);
        addView(createBar(notVisitedColor));
        this.bar = createBar(visitedColor);
        // A pivot at the left edge makes the fill grow and shrink from the left, not from the
        // centre.
        this.bar.setPivotX(0.0f);
        if (!visited) {
            this.bar.setScaleX(0.0f);
        }
        addView(this.bar);
        setTag("separatorView");
        this.bar.setTag("separatorViewVisitedStep");
    }

    @SuppressLint({"NewApi"})
    private View createBar(@ColorInt int color) {
        View view = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        view.setBackground(drawable);
        return view;
    }

    final void hide(Runnable endAction) {
        this.bar.animate().scaleX(0.0f).setDuration(500).withEndAction(endAction);
    }

    final void show(Runnable endAction) {
        this.bar.animate().scaleX(1.0f).setDuration(500).withEndAction(endAction);
    }
}
