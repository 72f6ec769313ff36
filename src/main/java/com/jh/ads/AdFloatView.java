/*
 * A draggable floating bubble that shows a circular countdown, snaps to the nearer screen side
 * when released and, if half-hide is on, tucks partly off that side after ten seconds without
 * touches. Touches on the inner countdown view write the bubble's position into the
 * FloatWindowManager singleton's layoutParams and apply it with updateLayout. A short tap toggles
 * a PopupWindow with two areas: one calls the listener's onWatchAdClick, the other opens a web
 * dialog and pauses the AdController2 singleton while it is shown. The countdown ticks on a
 * single-thread executor that startCountdown launches. When it finishes, the icons switch back to
 * the can-show state and two messages go to the controller's UI handler.
 */
package com.jh.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterex.lib.CoreData;

import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class AdFloatView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Maximum pixel distance on each axis between the down and up positions for a touch to count
     * as a tap. It is static, so every constructor call replaces the 15 default with 5dp in pixels
     * for all instances.
     */
    private static int touchSlop = 15;
    /**
     * Maximum milliseconds between down and up for a touch to count as a tap.
     */
    private static int clickTimeout = 500;
    /**
     * Built lazily. Read it through getPopupWindow, which also re-applies the edge-dependent
     * backgrounds and child order on each call.
     */
    PopupWindow popup;
    /**
     * 面板左侧区域
     */
    View leftArea;
    /**
     * 面板右侧区域
     */
    View rightArea;
    LinearLayout popupLayout;
    /**
     * Popup background ids resolved by name in getPopupWindow: one buy/free pair for each screen
     * side.
     */
    @DrawableRes
    int leftBuyIcon;
    @DrawableRes
    int leftFreeIcon;
    @DrawableRes
    int rightBuyIcon;
    @DrawableRes
    int rightFreeIcon;
    /**
     * Receives onWatchAdClick from the popup's left area. The click handler calls it without a
     * null check, so setListener must run before the popup can be tapped.
     */
    private AdCallback listener;
    /**
     * Touch position inside the countdown view at ACTION_DOWN. Moves subtract it from the raw
     * position so the grabbed point stays under the finger.
     */
    private float downX, downY;
    /**
     * Latest raw move position, after status bar and cutout corrections.
     */
    private float rawX, rawY;
    /**
     * Raw position at ACTION_DOWN, used only to decide whether the touch was a tap.
     */
    private float touchRawX, touchRawY;
    private long downTime;
    /**
     * Stays 0 until refreshScreenWidth runs. While it is 0, isAtLeftEdge reports the left edge.
     */
    private int screenWidth;
    /**
     * Snap-to-edge animation. It is cancelled by a new ACTION_DOWN and by stopAll.
     */
    private ValueAnimator slideAnimator;
    private Activity activity;
    /**
     * Cached platform status bar height. A value of 0 means the lookup has not run or found
     * nothing, so it is retried on the next call.
     */
    private int statusBarHeight;
    /**
     * Created on the first tap of the right area and reused afterwards.
     */
    private WebViewDialog infoDialog;
    /**
     * Refreshed on every ACTION_DOWN. While it is true, moves apply no status bar offset.
     */
    private boolean immersive = true;
    /**
     * Gates the delayed tuck in the handler. Without it, message 1 does nothing.
     */
    private boolean halfHide = false;
    private final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(3f);

    /**
     * Used for the countdown text and for the progress ring while counting.
     */
    @ColorInt
    int themeColor;
    /**
     * Bubble backgrounds that updateIcons swaps between the can-show and cannot-show states.
     */
    private Drawable adCanIcon;
    private Drawable adCannotIcon;
    /**
     * Badge images paired with the two bubble states.
     */
    private Drawable mggIcon;
    private Drawable jsjIcon;
    private CountdownView countdownView;
    private TextView countdownText;
    private View iconBadge;

    // Message 1 slides the view half out of the screen edge after a period without touches
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                try {
                    if (!AdFloatView.this.isAttachedToWindow()) {
                        return;
                    }
                    // Only tucks when half-hide is enabled and the countdown view exists.
                    if (AdFloatView.this.halfHide && AdFloatView.this.countdownView != null) {
                        // Shifts by 60% of the width. For example, a 42dp view at 3x density is
                        // 126px wide and moves 75.6px, leaving 40% visible.
                        float dx = AdFloatView.this.countdownView.getMeasuredWidth() * 0.6f;
                        // The direction follows the current side: negative at the left edge,
                        // positive at the right. The ViewPropertyAnimator starts on its own,
                        // without an explicit start call.
                        AdFloatView.this.countdownView.animate().alpha(0.5f).setInterpolator(AdFloatView.this.overshootInterpolator).translationX(AdFloatView.this.isAtLeftEdge() ? -dx : dx).setDuration(600);
                        // Any open popup is dismissed together with the tuck.
                        if (AdFloatView.this.getPopupWindow().isShowing()) {
                            AdFloatView.this.popup.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Cutout check state: -1 means not yet checked, 0 means checked, and 1 means root insets exist
     * but report no display cutout. The check runs once, on the first move on API 28 or higher.
     */
    private short cutoutState = -1;
    /**
     * Set from DeviceUtils.isPortrait in resetState.
     */
    private boolean statusBarVisible = true;
    /**
     * Display rotation recorded in resetState at each ACTION_DOWN.
     */
    private int rotation;

    public AdFloatView(Activity activity) {
        super(activity, null, 0);
        this.activity = activity;
        Context context = getContext();
        int resourceId = ResourceUtils.getResourceId(context, "color", "ls_theme_color_1");
        // Context.getColor exists only from API 23. Older versions use the Resources lookup.
        themeColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(resourceId) : context.getResources().getColor(resourceId);

        countdownView = new CountdownView(getContext());

        adCanIcon = ResourceUtils.getDrawable(getContext(), "jh_ic_show_ad_can");
        adCannotIcon = ResourceUtils.getDrawable(getContext(), "jh_ic_show_ad_cannot");
        mggIcon = ResourceUtils.getDrawable(getContext(), "jh_ic_mgg");
        jsjIcon = ResourceUtils.getDrawable(getContext(), "jh_ic_jsj");

        // Starts in the can-show state with an invisible progress ring, the same state
        // updateIcons(true) sets.
        countdownView.setBackground(adCanIcon);

        countdownView.setProgressLineWidth((int) DeviceUtils.dpToPx(getContext(), 2.5F));
        countdownView.setOutLineWidth((int) DeviceUtils.dpToPx(getContext(), 3.5F));
        countdownView.setProgressColor(Color.TRANSPARENT);
        countdownView.setCountdownProgressListener(new CountdownView.CountdownListener() {
            public final void onFinish() {
                AdFloatView.this.updateIcons(true);
                AdController2 controller = AdController2.getInstance();
                controller.uiHandler.sendEmptyMessage(-1002);
                controller.uiHandler.sendEmptyMessage(-1003);
            }

            // Formats as minutes and seconds with two-digit padding. For example, 125 gives
            // "02:05". Minutes are not capped below the threshold, so 6000 gives "100:00".
            public final void onTick(long secondsLeft) {
                String str;
                if (secondsLeft > 6039) {
                    str = "99:99+";
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    str = decimalFormat.format(secondsLeft / 60) + ":" + decimalFormat.format(secondsLeft % 60);
                }
                AdFloatView.this.countdownText.setText(str);
            }
        });
        // The bubble is a 42dp square. It holds a 34x13dp badge at the bottom and the countdown
        // text centered.
        int size = (int) DeviceUtils.dpToPx(getContext(), 42);
        countdownView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        // Both listeners go to this class. onTouch consumes events while the popup is hidden, so
        // the click listener runs only while the popup shows, and onClick then dismisses it.
        countdownView.setOnTouchListener(this);
        countdownView.setOnClickListener(this);
        this.addView(this.countdownView);

        iconBadge = new TextView(getContext());
        iconBadge.setBackground(mggIcon);
        countdownView.addView(iconBadge, new FrameLayout.LayoutParams(
                (int) DeviceUtils.dpToPx(getContext(), 34), (int) DeviceUtils.dpToPx(getContext(), 13), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        countdownText = new TextView(getContext());
        countdownText.setTextSize(10);
        countdownText.setTextColor(themeColor);
        countdownText.getPaint().setFakeBoldText(true);
        countdownView.addView(countdownText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Lets the countdown view still draw when its translationX moves it outside this view's
        // bounds.
        setClipChildren(false);
        setClickable(true);
        // Starts the first ten-second hide timer.
        scheduleHide();
        touchSlop = (int) DeviceUtils.dpToPx(getContext(), 5);
        // The screen width is read after construction through the view's message queue.
        post(new Runnable() {
            public final void run() {
                AdFloatView.this.refreshScreenWidth();
            }
        });
    }

    public static int getScreenWidth(Activity activity) {
        try {
            return activity.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to a fixed width if the display metrics cannot be read.
            return 1080;
        }
    }

    public static int getScreenHeight(Activity activity) {
        try {
            return activity.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 1920;
        }
    }

    /**
     * Returns 0 when immersive. Otherwise it looks up the platform status_bar_height dimension
     * once and caches it.
     */
    private int getStatusBarHeight(boolean immersive) {
        if (immersive) {
            return 0;
        }
        if (this.statusBarHeight == 0) {
            int identifier = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                try {
                    this.statusBarHeight = getContext().getResources().getDimensionPixelSize(identifier);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.statusBarHeight = 0;
                }
            }
        }
        return this.statusBarHeight;
    }

    /**
     * Builds the popup on the first call, sizing its areas from this view's width and height at
     * that moment.
     */
    private PopupWindow getPopupWindow() {
        if (popup == null) {
            rightBuyIcon = ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_show_ad_in_right_buy");
            rightFreeIcon = ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_show_ad_in_right_free");
            leftBuyIcon = ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_show_ad_in_left_buy");
            leftFreeIcon = ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_show_ad_in_left_free");
            popupLayout = new LinearLayout(getContext());
            popupLayout.setOrientation(LinearLayout.HORIZONTAL);
            popupLayout.setAlpha(0.75f);
            leftArea = new View(getContext());
            leftArea.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    listener.onWatchAdClick();
                }
            });
            // The areas are sized relative to this view. For example, at width 126 the left area
            // is 252px and the right area is 126*163/100 = 205px, both as tall as this view.
            popupLayout.addView(leftArea, new LinearLayout.LayoutParams(getWidth() * 2, getHeight()));
            rightArea = new View(getContext());
            rightArea.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    String configString = AdConfigStore.getConfigString("p");
                    // With no configured page, only a toast is shown.
                    if (!TextUtils.isEmpty(configString)) {
                        if (infoDialog == null) {
                            infoDialog = WebViewDialog.create(getContext(), configString);
                            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    // Clears the controller pause flag when the info dialog
                                    // closes. The show listener below sets it again while the
                                    // dialog is visible.
                                    AdController2.getInstance().paused = false;
                                }
                            });
                            infoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                public final void onShow(DialogInterface dialogInterface) {
                                    AdController2.getInstance().paused = true;
                                }
                            });
                        }
                        infoDialog.show();
                        return;
                    }
                    Toast.makeText(getContext(), AdTexts.unavailableHint, Toast.LENGTH_SHORT).show();
                }
            });
            popupLayout.addView(rightArea, new LinearLayout.LayoutParams(getWidth() * 163 / 100, getHeight()));
            popup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // In a LinearLayout, bringToFront moves the child to the end. At the left edge the order
        // is left then right, and at the right edge it is mirrored. leftArea always asks for the
        // ad and rightArea always opens the info page.
        if (isAtLeftEdge()) {
            leftArea.setBackgroundResource(leftFreeIcon);
            rightArea.setBackgroundResource(leftBuyIcon);
            rightArea.bringToFront();
        } else {
            leftArea.setBackgroundResource(rightFreeIcon);
            rightArea.setBackgroundResource(rightBuyIcon);
            leftArea.bringToFront();
        }
        return popup;
    }

    /**
     * Returns 0 when there is no countdown view.
     */
    final int getTimeLeft() {
        return this.countdownView != null ? this.countdownView.getTimeLeft() : 0;
    }

    public final void onClick(View view) {
        // Each tap toggles the popup. The bubble is dimmed to 0.75 alpha while the popup shows and
        // restored to full on dismiss.
        if (getPopupWindow().isShowing()) {
            getPopupWindow().dismiss();
            countdownView.setAlpha(1f);
            return;
        }
        // Anchors the popup to the current activity's decor view, using the same gravity, x and y
        // as the floating window so it appears at the bubble.
        getPopupWindow().showAtLocation(CoreData.getInstance().getActivity().getWindow().getDecorView(),
                FloatWindowManager.getInstance().layoutParams.gravity, FloatWindowManager.getInstance().layoutParams.x,
                FloatWindowManager.getInstance().layoutParams.y);
        countdownView.setAlpha(0.75f);
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false while the popup shows lets the standard click handling reach onClick,
        // which dismisses the popup.
        if (motionEvent == null || getPopupWindow().isShowing()) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            touchRawX = motionEvent.getRawX();
            immersive = isImmersive(activity);
            touchRawY = motionEvent.getRawY();
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
            // A new touch cancels the snap and tuck animations and every pending hide message,
            // then resetState restores alpha and translation.
            countdownView.animate().cancel();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            resetState();
        } else if (action == MotionEvent.ACTION_UP) {
            // A tap is shorter than clickTimeout and moves less than touchSlop on both axes. At 3x
            // density touchSlop is 15px, so a 20px drift counts as a drag.
            if (System.currentTimeMillis() - downTime < ((long) clickTimeout) && Math.abs(Math.abs(touchRawX) - Math.abs(motionEvent.getRawX())) < ((float) touchSlop) && Math.abs(Math.abs(touchRawY) - Math.abs(motionEvent.getRawY())) < ((float) touchSlop)) {
                onClick(view);
            }
            // Every release restarts the ten-second hide timer.
            scheduleHide();
            // Snaps to the nearer side. For example, with width 1080 and x 600, x is at least 540,
            // so x animates to 1080 over 500ms.
            int targetX = isAtLeftEdge() ? 0 : screenWidth;
            slideAnimator = ValueAnimator.ofInt(FloatWindowManager.getInstance().layoutParams.x, targetX);
            slideAnimator.setDuration(500);
            slideAnimator.setInterpolator(accelerateInterpolator);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    FloatWindowManager.getInstance().layoutParams.x = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                    FloatWindowManager.getInstance().updateLayout();
                }
            });
            slideAnimator.start();
        } else if (action == MotionEvent.ACTION_MOVE) {
            rawX = motionEvent.getRawX();
            // Outside immersive mode, the status bar height is removed so y is measured below the
            // bar.
            rawY = motionEvent.getRawY() - ((float) getStatusBarHeight(immersive));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    if (cutoutState == -1) {
                        cutoutState = 0;
                        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                        if (!(rootWindowInsets == null || rootWindowInsets.getDisplayCutout() != null)) {
                            cutoutState = 1;
                        }
                    }
                    // The extra offset applies only when the insets report no cutout: on y while
                    // the status bar is visible and immersive, or on x in landscape rotated 90
                    // degrees.
                    if (cutoutState == 1) {
                        if (statusBarVisible) {
                            if (immersive) {
                                rawY -= (float) getStatusBarHeight(false);
                            }
                        } else if (rotation == Surface.ROTATION_90) {
                            rawX -= (float) getStatusBarHeight(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Subtracting the down offset keeps the grabbed point under the finger instead of
            // jumping the view's corner to it.
            FloatWindowManager.getInstance().layoutParams.x = (int) (rawX - downX);
            FloatWindowManager.getInstance().layoutParams.y = (int) (rawY - downY);
            FloatWindowManager.getInstance().updateLayout();
        }
        return true;
    }

    private static boolean isImmersive(Activity activity) {
        try {
            // Fullscreen is detected either through the system UI flag or the window flag
            // FLAG_FULLSCREEN.
            return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Touches on the container itself follow the same drag and tap logic as the countdown view.
     */
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.countdownView != null ? onTouch(this, motionEvent) : super.onTouchEvent(motionEvent);
    }

    public final void setHalfHide(boolean halfHide) {
        this.halfHide = halfHide;
    }

    public final void setListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Posts message 1 after ten seconds. Earlier pending messages are not removed here;
     * ACTION_DOWN, resetState and stopAll clear them.
     */
    @SuppressLint("RtlHardcoded")
    public final void scheduleHide() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * Switches to the cannot-show icons and extends the total. It does not start ticking;
     * startCountdown does.
     */
    final void addTime(int seconds) {
        if (this.countdownView != null) {
            updateIcons(false);
            countdownView.totalSeconds += seconds;
        }
    }

    /**
     * true restores the can-show icons, the hidden progress ring and empty text. false shows the
     * cannot-show icons and leaves the text and ring unchanged.
     */
    final void updateIcons(boolean canShowAd) {
        if (countdownView != null) {
            countdownView.setBackground(canShowAd ? adCanIcon : adCannotIcon);
            if (canShowAd) {
                countdownView.setProgressColor(Color.TRANSPARENT);
            }
        }
        if (iconBadge != null) {
            iconBadge.setBackground(canShowAd ? mggIcon : jsjIcon);
        }
        if (canShowAd && countdownText != null) {
            countdownText.setText("");
        }
    }

    /**
     * The progress ring takes the theme color even when no new timer is started.
     */
    final void startCountdown() {
        if (this.countdownView != null) {
            countdownView.setProgressColor(themeColor);
            // Start ticking once per second, unless already running or nothing is left
            if ((countdownView.executor == null || countdownView.executor.isShutdown())
                    && countdownView.totalSeconds > 0) {
                // Clears any previous timer before creating a new executor that ticks every second
                // with no initial delay.
                countdownView.stopTimer();
                countdownView.executor = Executors.newSingleThreadScheduledExecutor(countdownView.threadFactory);
                countdownView.executor.scheduleWithFixedDelay(countdownView.ticker, 0L, 1L, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Also re-reads screen width, orientation and display rotation, so later moves and snaps use
     * the current screen.
     */
    public final void resetState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countdownView != null) {
            countdownView.setAlpha(1f);
            countdownView.setTranslationX(0f);
        }
        refreshScreenWidth();
        statusBarVisible = DeviceUtils.isPortrait(getContext());
        rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * For example, at width 1080, x 539 counts as the left edge and x 540 as the right edge.
     */
    protected final boolean isAtLeftEdge() {
        return screenWidth == 0 || FloatWindowManager.getInstance().layoutParams.x < ((float) screenWidth) / 2.0f;
    }

    protected final void refreshScreenWidth() {
        if (activity != null) {
            screenWidth = getScreenWidth(activity);
        }
    }

    /**
     * Cancels pending hide messages, the snap animation, view animations and the countdown timer.
     * Call it when the bubble is taken down.
     */
    public final void stopAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.slideAnimator != null && this.slideAnimator.isRunning()) {
            this.slideAnimator.cancel();
        }
        clearAnimation();
        if (this.countdownView != null) {
            this.countdownView.stopTimer();
        }
    }
}
