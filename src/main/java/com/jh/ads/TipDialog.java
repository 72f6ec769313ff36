/*
 * Shows a small tip bubble at the top of the screen with an icon, a message and a close button,
 * and dismisses itself after durationSeconds. Callers set message and durationSeconds before show,
 * and each show reapplies the text and restarts the timer. closedByUser tells afterwards whether
 * the close button ended it rather than the timer. The window is undimmed and non-focusable, so
 * the screen beneath stays visible and keeps input focus.
 */
package com.jh.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TipDialog extends Dialog {
    private TextView textView;
    public CharSequence message = "主人，看会电视好不好？";
    public int durationSeconds = 5;
    /**
     * Reset to false on every show and set only by the close button; a timed dismissal leaves it
     * false.
     */
    public boolean closedByUser = false;
    /**
     * A single shared instance, so removeCallbacks in show can cancel a dismissal that is still
     * pending.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TipDialog(Context context) {
        // The theme is looked up by name, so the TopIn animation style must exist in the app.
        this(context, ResourceUtils.getResourceId(context, "style", "LSDialog.Animation.TopIn"));
    }

    private TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setDimAmount(0.0f);
        }

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // A 6 dp unit, for example 18 px at density 3, used for the top margin, paddings and the
        // close button size.
        int spacing = (int) DeviceUtils.dpToPx(getContext(), 6);
        rootLp.setMargins(0, spacing, 0, 0);
        setContentView(root, rootLp);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_tips"));
        // Top padding of spacing and right padding of spacing / 2, for example 18 px and 9 px at
        // density 3.
        icon.setPadding(0, spacing, spacing / 2, 0);
        root.addView(icon);

        LinearLayout bubble = new LinearLayout(getContext());
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius((int) DeviceUtils.dpToPx(getContext(), 4));
        bubble.setBackground(background);
        bubble.setPadding(spacing, 0, 0, 0);
        root.addView(bubble);

        this.textView = new TextView(getContext());
        textView.setText(this.message);
        textView.setTextSize(12);
        textView.setTextColor(Color.BLACK);
        bubble.addView(textView);

        final ImageView closeButton = new ImageView(getContext());
        // 18 dp plus 6 dp gives a 24 dp square; with 6 dp padding on each side, 12 dp is left for
        // the icon.
        int closeSize = (int) DeviceUtils.dpToPx(getContext(), 18) + spacing;
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedByUser = true;
                dismiss();
            }
        });
        closeButton.setPadding(spacing, spacing, spacing, spacing);
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(closeSize, closeSize);
        bubble.addView(closeButton, closeLp);

        if (getWindow() != null) {
            // Pins the window to the top edge, where the 6 dp margin offsets the bubble.
            getWindow().setGravity(Gravity.TOP);
        }
    }

    @Override
    public final void show() {
        if (getWindow() != null) {
            // Set before super.show so the window is added non-focusable and keys and focus stay
            // with the screen underneath.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        this.closedByUser = false;
        // onCreate runs only once, so a message changed since then is applied here.
        if (this.textView != null) {
            this.textView.setText(this.message);
            // A dismissal still pending from an earlier show must not cut this one short.
            this.textView.removeCallbacks(dismissTask);
            // Seconds become milliseconds, for example 5 gives 5000 ms, and posting on the view
            // runs the dismissal on the UI thread.
            this.textView.postDelayed(dismissTask, durationSeconds * 1000);
        }
    }
}
