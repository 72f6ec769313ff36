/*
 * Abstract dialog that shows subclass content above a bar with two buttons of equal width. The
 * left button stays disabled while a countdown runs, then becomes an exit button that calls the
 * app-wide CoreData listener. The right button dismisses the dialog. Showing the dialog sets
 * AdController2's paused flag, fills the content and starts the countdown. Dismissing it cancels
 * the timer, clears paused and calls markDismissed with 6. Width and content height are in dp and
 * default to 320 by 180.
 */
package com.jh.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;

public abstract class CountdownDialog extends Dialog {
    protected int eventId;
    protected int width;
    protected int height;
    protected LinearLayout rootLayout;
    public FrameLayout contentLayout;
    protected AdManager2.AdCallback listener;
    private CountDownTimer timer;
    @Nullable
    private TextView actionButton;

    public CountdownDialog(@NonNull Context context) {
        this(context, 320, 180);
    }

    public CountdownDialog(@NonNull Context context, int width, int height) {
        // The theme is looked up by its resource name at runtime through ResourceUtils rather than
        // through a generated constant.
        this(context, ResourceUtils.getResourceId(context, "style", "LSNoTitleActivityDialog"), width, height);
    }

    private CountdownDialog(@NonNull Context context, int themeResId, int width, int height) {
        super(context, themeResId);
        this.width = width;
        this.height = height;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // timer stays null until show has run once, so a dialog dismissed before any show skips
        // the cancel.
        if (timer != null) {
            timer.cancel();
        }
        // This undoes the paused = true that show sets.
        AdController2.getInstance().paused = false;
        AdController2.getInstance().markDismissed(6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Back presses and outside touches do nothing, so the dialog closes only through its
        // buttons or a direct dismiss call.
        setCancelable(false);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius((int) DeviceUtils.dpToPx(getContext(), 4));
        rootLayout.setBackground(gradientDrawable);
        // Only the width is fixed, converted from dp. The height wraps the fixed-height content
        // plus the 48 dp button bar added below it.
        setContentView(rootLayout, new ViewGroup.LayoutParams((int) DeviceUtils.dpToPx(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(getContext());
        // Subclasses add their views to contentLayout from populateContent; it has the full width
        // and the configured height in dp.
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.dpToPx(getContext(), height)));
        LinearLayout actions = new LinearLayout(getContext());
        actions.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.dpToPx(getContext(), 48)));
        actionButton = new TextView(getContext());
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(Color.LTGRAY);
        actionButton.setTextSize(12);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit goes through CoreData's global listener, not through this dialog's
                // AdCallback listener.
                CoreData.getInstance().getListener().exit();
            }
        });
        // Zero width with weight 1 on both buttons splits the bar evenly.
        actions.addView(actionButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(12);
        actions.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void show() {
        super.show();
        AdController2.getInstance().paused = true;
        // This runs on every show, after super.show has created the layout through onCreate on the
        // first call.
        populateContent();

        // The button is disabled again on each show, because an earlier countdown may have enabled
        // it.
        if (actionButton != null) {
            actionButton.setEnabled(false);
            actionButton.setTextColor(Color.LTGRAY);
        }

        // The timer is built only once, so a later setEventId does not change the
        // countdown length for this dialog.
        if (timer == null) {
            // The countdown length in seconds comes from cached config key "c" for this eventId
            // and defaults to 3. eventId therefore has to be set before the first show.
            int seconds = AdConfigStore.getCachedInt(eventId, "c", 3);

            // With 3 seconds, the timer runs 3*15 + 3000 = 3045 ms and ticks every 1000 ms.
            timer = new CountDownTimer(seconds * 15 + seconds * 1000, 1000) {
                @Override
                public void onFinish() {
                    if (actionButton != null) {
                        actionButton.setText("退出");
                        actionButton.setTextColor(Color.BLACK);
                        actionButton.setEnabled(true);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (actionButton != null) {
                        // Remaining time is rounded to whole seconds. Ticks near 3045, 2045 and
                        // 1045 ms show 3, 2 and 1. The i > 0 check skips a tick that rounds to
                        // zero, leaving onFinish to set the exit text.
                        int i = Math.round(millisUntilFinished / 1000f);
                        if (i > 0) {
                            actionButton.setEnabled(false);
                            actionButton.setTextColor(Color.LTGRAY);
                            actionButton.setText(i + "秒");
                        }
                    }
                }
            };
        }
        // The same timer is restarted on each show; dismiss cancels it.
        timer.start();
    }

    protected abstract void populateContent();

    /**
     * 事件id
     */
    public CountdownDialog setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    /**
     * The listener is kept for subclasses; this class itself never calls it. Returns this for
     * chaining.
     */
    public CountdownDialog setListener(AdManager2.AdCallback listener) {
        this.listener = listener;
        return this;
    }
}
