/*
 * Extends a themed Dialog. onCreate adds the close button and sizes the window to wrap its width
 * at 300 dp tall with a light dim. show goes ahead only while the controller's red-packet flag is
 * on, and it schedules the close button. dismiss reports to the controller and cancels that
 * schedule. Dismissing and the draw-more click also call AdController2 with fixed ids.
 */
package com.jh.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog whose close button appears only after a configured delay. Clicks on the ad button,
 * close button and draw-more text are routed in onClick.
 */
public final class RedPacketDialog extends Dialog implements View.OnClickListener {
    /**
     * Passed along with each red-packet request; stays 0 unless a caller sets it.
     */
    public int eventId = 0;
    public LinearLayout container;
    public LinearLayout contentLayout;
    public View redPacketView;
    /**
     * Holds the currency sign; onCreate shrinks it to 40% of the normal size.
     */
    SpannableStringBuilder currencyText = new SpannableStringBuilder("元");
    TextView balanceText;
    TextView drawMoreText;
    TextView amountText;
    /**
     * Posted from show and removed in dismiss, so dismissing before the delay ends cancels the
     * reveal.
     */
    Runnable showCloseTask = new Runnable() {
        @Override
        public final void run() {
            closeButton.setVisibility(View.VISIBLE);
        }
    };
    private View closeButton;
    /**
     * Side length of the square close button, which sits centred at the bottom of the content.
     */
    public int closeSizePx = (int) DeviceUtils.dpToPx(getContext(), 20.0f);
    public FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSizePx, closeSizePx, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    public RedPacketDialog(@NonNull Activity activity) {
        super(activity, ResourceUtils.getResourceId(activity, "style", "LSDialog"));
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        AdController2.getInstance().markDismissed(9);
        AdController2.getInstance().closeAd(511);
        // closeButton stays null until onCreate runs, so dismissing a dialog that was never
        // created skips this reset.
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.removeCallbacks(showCloseTask);
        }
    }

    @Override
    public final void onClick(View clickedView) {
        if (clickedView == redPacketView) {
            RedPacketFloatManager.getInstance().requestRedPacket(getContext(), 1, 2, eventId);
        } else if (clickedView == closeButton) {
            dismiss();
        } else if (clickedView == drawMoreText) {
            AdController2.getInstance().tryShow(512);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = new View(getContext());
        closeButton.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_close"));
        closeButton.setOnClickListener(this);
        addContentView(closeButton, closeParams);
        if (getWindow() != null) {
            getWindow().setDimAmount(0.1f);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DeviceUtils.dpToPx(getContext(), 300.0f));
            // Lets touches outside the dialog reach the activity underneath instead of being
            // consumed.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        currencyText.setSpan(new RelativeSizeSpan(0.4f), 0, currencyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero-length inclusive span at index 0 leaves the current text plain, but it would
        // stretch over text inserted at the start later.
        currencyText.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public final void show() {
        // With the flag off nothing happens: the dialog stays hidden and no close timer starts.
        if (!AdController2.getInstance().redPacketEnabled) {
            return;
        }
        super.show();
        if (closeButton != null) {
            // The close button only appears after the configured delay in seconds
            int closeDelay = AdConfigStore.getCachedInt(511, "c", 3);
            closeButton.setVisibility(View.INVISIBLE);
            // With the default of 3, the button appears 3000 ms after show. A value of 0 shows it
            // on the next pass of the message loop.
            closeButton.postDelayed(showCloseTask, closeDelay * 1000);
        }
        if (AdConfigStore.initialized) {
            // Once the config store is initialised, the draw-more text is hidden on every show.
            hideDrawMoreText();
        }
    }

    public final void hideDrawMoreText() {
        if (drawMoreText != null) {
            drawMoreText.setVisibility(View.INVISIBLE);
        }
    }
}
