/*
 * Draws a floating red-packet bubble, a 46 dp background holding a balance label and a pulsing
 * badge, and lets the user drag or tap it. On each down event the start point is recorded and
 * resetState() caches orientation and rotation. Each move then computes a position, writes it into
 * the RedPacketFloatManager singleton's layout params and asks that manager's window manager to
 * relayout its float view. The move handler also runs a one-time cutout check to correct for the
 * status bar. A short press with little movement opens a web page whose address comes from the ad
 * config.
 */
package com.jh.ads;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.my.lib.view.activity.WebActivity;

final class RedPacketFloatView extends FrameLayout {
    /**
     * A press counts as a click only if it lasts under clickTimeout milliseconds and the raw
     * pointer moves less than clickSlop pixels on each axis.
     */
    private static int clickSlop = 15;
    private static int clickTimeout = 500;
    ObjectAnimator pulseAnimator;
    private int statusBarHeight;
    private int screenHeight;
    private float touchStartY;
    private long touchStartTime;
    private float rawX;
    private float touchStartRawX;
    private float touchStartX;
    private float adjustedRawY;
    private int rotation;
    private float touchStartRawY;
    private boolean fullScreen = true;
    /**
     * Cutout check result: -1 means not yet checked, 0 means a cutout exists, insets were
     * unavailable or the check threw, and 1 means no cutout.
     */
    private short cutoutState = -1;
    private boolean portrait = true;
    private Activity hostActivity;
    private FrameLayout bubbleContainer;
    TextView balanceText;
    private View actionButton;

    /**
     * Passes through the private constructors to the char overload, which builds all child views
     * and the attach listener.
     */
    public RedPacketFloatView(Activity activity) {
        this(activity, (byte) 0);
    }

    private RedPacketFloatView(Activity activity, byte unused) {
        this(activity, '\0');
    }

    private RedPacketFloatView(Activity hostActivity, char marker) {
        super(hostActivity, null, 0);
        this.hostActivity = hostActivity;
        bubbleContainer = new FrameLayout(getContext());
        bubbleContainer.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_red_packet_float"));
        // The children scale from this size. For example, if 46 dp is 92 px, the label is 92 / 4 =
        // 23 px tall and sits 92 / 8 = 11 px above the bubble's bottom edge.
        int size = (int) DeviceUtils.dpToPx(getContext(), 46.0F);
        addView(bubbleContainer, new FrameLayout.LayoutParams(size, size));
        balanceText = new TextView(getContext());
        balanceText.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable",
                "jh_ic_red_packet_balance_bg"));
        balanceText.setTextColor(-1);
        balanceText.setTextSize(9.0F);
        balanceText.setSingleLine();
        balanceText.setIncludeFontPadding(false);
        balanceText.setGravity(17);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                size / 4, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, size / 8);
        bubbleContainer.addView(balanceText, params);
        actionButton = new View(getContext());
        actionButton.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable",
                "jh_ic_red_packet_float_text"));
        bubbleContainer.addView(actionButton,
                new FrameLayout.LayoutParams((int) DeviceUtils.dpToPx(getContext(), 18.0F),
                        (int) DeviceUtils.dpToPx(getContext(), 8.0F), Gravity.CENTER));
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewAttachedToWindow(View view) {
                // The animator is built once and restarted on each attach. With a single target
                // value it scales the badge from its current scale to 1.2 over one second,
                // repeating forever, and detaching cancels it.
                if (RedPacketFloatView.this.pulseAnimator == null) {
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.2F});
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.2F});
                    RedPacketFloatView.this.pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(RedPacketFloatView.this.actionButton, scaleXHolder,
                            scaleYHolder).setDuration(1000L);
                    RedPacketFloatView.this.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                }
                RedPacketFloatView.this.pulseAnimator.start();
            }

            @Override
            public final void onViewDetachedFromWindow(View view) {
                if (RedPacketFloatView.this.pulseAnimator != null) {
                    RedPacketFloatView.this.pulseAnimator.cancel();
                }
            }
        });
    }

    private int getStatusBarOffset(boolean fullScreen) {
        int offset = 0;
        if (!fullScreen) {
            // A zero height means it was not yet looked up or the lookup failed, so the resource
            // is queried again until a nonzero height is cached. In full screen the offset is
            // always 0.
            if (statusBarHeight == 0) {
                int identifier = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (identifier > 0) {
                    try {
                        statusBarHeight = getContext().getResources().getDimensionPixelSize(identifier);
                    } catch (Exception e) {
                        e.printStackTrace();
                        statusBarHeight = 0;
                    }
                }
            }
            offset = statusBarHeight;
        }
        return offset;
    }

    private void updateScreenHeight() {
        if (hostActivity != null) {
            screenHeight = DeviceUtils.getScreenHeight(hostActivity);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every non-null event is consumed, which keeps the move and up events arriving after a
        // down; a null event returns false.
        boolean handled = false;
        if (event != null) {
            // Other actions change nothing but are still consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartTime = System.currentTimeMillis();
                    setAlpha(0.6F);
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    touchStartRawX = event.getRawX();
                    // fullScreen decides whether the move handler subtracts the status bar height.
                    fullScreen = DeviceUtils.isFullScreen(hostActivity);
                    touchStartRawY = event.getRawY();
                    // Cancels any running property animation on this view before the drag begins.
                    animate().cancel();
                    resetState();
                    break;
                case MotionEvent.ACTION_UP:
                    setAlpha(1.0F);
                    // For example, a down at raw (100, 400) and an up 300 ms later at (110, 405)
                    // move 10 and 5 px, both under 15, so it is a click. The page opens only if
                    // the config value is non-empty.
                    if (System.currentTimeMillis() - touchStartTime < clickTimeout
                            && Math.abs(Math.abs(touchStartRawX) - Math.abs(event.getRawX())) < clickSlop
                            && Math.abs(Math.abs(touchStartRawY) - Math.abs(event.getRawY())) < clickSlop) {
                        String url = AdConfigStore.getConfigString("b");
                        if (!TextUtils.isEmpty(url)) {
                            hostActivity.startActivity(WebActivity.createIntent(hostActivity, url));
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    // For example, with no full screen and a 72 px status bar, rawY 500 gives
                    // adjustedRawY 428.
                    adjustedRawY = event.getRawY() - getStatusBarOffset(fullScreen);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try {
                            // Detect once whether the display has no cutout, then compensate for the status bar
                            if (cutoutState == -1) {
                                // Setting 0 before the insets lookup means a thrown exception or
                                // missing insets is not retried on later moves.
                                cutoutState = 0;
                                WindowInsets rootWindowInsets = this.hostActivity.getWindow().getDecorView()
                                        .getRootWindowInsets();
                                if (rootWindowInsets != null && rootWindowInsets.getDisplayCutout() == null) {
                                    cutoutState = 1;
                                }
                            }
                            if (cutoutState == 1) {
                                // In portrait, Y is shifted by the status bar height only when
                                // full screen. In landscape it is X that is shifted, and only at
                                // ROTATION_90.
                                if (portrait) {
                                    if (fullScreen) {
                                        // In full screen the earlier subtraction was 0, so in
                                        // portrait with no cutout Y ends up reduced by exactly one
                                        // status bar height, full screen or not.
                                        adjustedRawY -= (float) getStatusBarOffset(false);
                                    }
                                } else if (rotation == Surface.ROTATION_90) {
                                    rawX -= (float) getStatusBarOffset(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Subtracting the touch point inside the view keeps the finger's offset fixed.
                    // For example, a touch 30 px from the left edge at rawX 230 places the view at
                    // x 200.
                    RedPacketFloatManager.getInstance().layoutParams.x = (int) (rawX - touchStartX);
                    RedPacketFloatManager.getInstance().layoutParams.y = (int) (adjustedRawY - touchStartY);
                    RedPacketFloatManager manager = RedPacketFloatManager.getInstance();
                    // Without a window manager only the stored params change. A failing relayout
                    // is logged and the drag continues.
                    if (manager.windowManager != null) {
                        try {
                            manager.windowManager.updateViewLayout(manager.floatView,
                                    manager.layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Runs on every down event: restores the bubble's opacity, clears horizontal translation, and
     * caches screen height, orientation and display rotation for the moves that follow.
     */
    public final void resetState() {
        if (bubbleContainer != null) {
            bubbleContainer.setAlpha(1.0F);
        }
        setTranslationX(0.0F);
        updateScreenHeight();
        portrait = DeviceUtils.isPortrait(getContext());
        rotation = ((WindowManager) hostActivity.getSystemService("window")).getDefaultDisplay().getRotation();
    }
}
