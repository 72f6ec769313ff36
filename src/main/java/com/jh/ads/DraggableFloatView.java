/*
 * Floating ball view for a window whose position lives in WebFloatWindowManager's layout
 * parameters. Touch moves rewrite those parameters directly, a short tap calls the listener's
 * refresh, and a release animates the window to the nearer screen edge. A handler timer runs on
 * creation and after each release; when hideEnabled is set, it slides the ball partly off that
 * edge and dims it. A new touch cancels the timer and restores the ball. Status bar and display
 * cutout state adjust the raw touch coordinates so the window follows the finger.
 */
package com.jh.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

final class DraggableFloatView extends FrameLayout {
    /**
     * Largest movement in pixels, on each axis, for a release to count as a tap. The constructor
     * replaces the initial value with 5dp.
     */
    private static int dragThreshold = 15; // 拖动阈值（当需要触发click）
    /**
     * Called on a tap. When null, a tap only snaps the ball to an edge.
     */
    Refreshable listener;
    private float downRawX;
    private float downRawY;
    private ValueAnimator animator;
    /**
     * Touch point inside the view at ACTION_DOWN. It is subtracted from raw coordinates during a
     * move so the grabbed spot stays under the finger.
     */
    private float downX;
    private float touchOffsetY;
    /**
     * Set after layout and by reset. It stays 0 until then, which makes isOnLeftSide report the
     * left side.
     */
    private int screenWidth;
    private boolean immersive = true;
    private int statusBarHeight;
    /**
     * Last raw x seen in a move, after the cutout adjustment. It decides which edge the ball snaps
     * to and hides behind.
     */
    private float rawX;
    private float viewY;
    private View iconView;
    /**
     * When false, the hide timer still fires but leaves the view unchanged.
     */
    boolean hideEnabled = false;//是否显示半透明通知悬浮球
    private View badgeView;
    private FrameLayout.LayoutParams badgeParams;
    private Activity activity;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Slides the ball 60% of its measured width past the nearer edge; a 114px-wide view moves
     * 68.4px. The badge moves to the side that stays on screen.
     */
    private Runnable hideRunnable = new Runnable() {

        @SuppressLint("RtlHardcoded")
        @Override
        public void run() {
            try {
                if (WebFloatWindowManager.isViewAttached(DraggableFloatView.this) && hideEnabled) {
                    float translationX = getMeasuredWidth() * 0.6f;
                    if (isOnLeftSide()) {
                        DraggableFloatView.this.animate().translationX(-translationX).setDuration(500);
                        if (badgeView != null && badgeParams != null && (badgeParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
                            badgeParams.gravity = Gravity.RIGHT;
                            badgeView.setLayoutParams(badgeParams);
                        }
                    } else {
                        DraggableFloatView.this.animate().translationX(translationX).setDuration(500);
                        if (badgeView != null && badgeParams != null && (badgeParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                            badgeParams.gravity = Gravity.LEFT;
                            badgeView.setLayoutParams(badgeParams);
                        }
                    }
                    if (iconView != null) {
                        iconView.setAlpha(0.5f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds a 38dp icon with a 10dp red badge at its top-right corner, hidden until
     * setBadgeVisibility shows it. Child clipping is off so the badge can draw past the frame.
     * Screen width is read in a posted runnable, which runs once the view is attached.
     */
    public DraggableFloatView(Activity activity) {
        super(activity, null, 0);
        this.activity = activity;
        iconView = new View(getContext());
        iconView.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "jh_ic_fv"));
        int dimens = (int) DeviceUtils.dpToPx(getContext(), 38);
        addView(iconView, new FrameLayout.LayoutParams(dimens, dimens));
        badgeView = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.RED);
        drawable.setStroke((int) DeviceUtils.dpToPx(getContext(), 1), Color.BLACK);
        badgeView.setBackground(drawable);
        badgeView.setVisibility(GONE);
        dimens = (int) DeviceUtils.dpToPx(getContext(), 10);
        badgeParams = new FrameLayout.LayoutParams(dimens, dimens);
        badgeParams.gravity = Gravity.RIGHT;
        addView(badgeView, badgeParams);
        setClipChildren(false);
        setClickable(true);
        // Starts the first countdown at once, so an untouched ball hides 2.5 s after creation.
        scheduleAutoHide();
        dragThreshold = (int) DeviceUtils.dpToPx(getContext(), 5);
        post(new Runnable() {
            @Override
            public void run() {
                updateScreenWidth();
            }
        });
    }

    /**
     * Queues the hide runnable 2.5 s ahead. Repeated calls queue it again; reset and dismiss clear
     * every queued copy.
     */
    public final void scheduleAutoHide() {
        if (handler != null) {
            handler.postDelayed(hideRunnable, 2500);
        }
    }

    /**
     * Posts the change to the badge's own queue, so it is applied on the UI thread whichever
     * thread calls this.
     */
    public final void setBadgeVisibility(final int visibility) {
        if (badgeView != null) {
            badgeView.post(new Runnable() {
                @Override
                public void run() {
                    DraggableFloatView.this.badgeView.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Undoes the hidden state and cancels any pending hide. It then re-reads screen width,
     * orientation and rotation so the next move uses the current display.
     */
    public final void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (iconView != null) {
            iconView.setAlpha(1f);
        }
        setTranslationX(0);
        updateScreenWidth();
        portrait = DeviceUtils.isPortrait(getContext());
        rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    protected final void updateScreenWidth() {
        if (activity != null) {
            screenWidth = getScreenWidth(activity);
        }
    }

    /**
     * Stops the hide timer and any running snap animation so neither keeps changing the view or
     * window afterwards.
     */
    public final void dismiss() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        clearAnimation();
    }

    /**
     * Returns 1920 if the display metrics cannot be read.
     */
    public static int getScreenHeight(Activity activity) {
        int height = 1920;
        try {
            height = activity.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    protected final boolean isOnLeftSide() {
        // Treats an unknown width as the left side; otherwise compares rawX with the midpoint.
        // With width 1080, a rawX of 600 is on the right side.
        return screenWidth == 0 || rawX < (screenWidth / 2f);
    }

    /**
     * Returns 0 in immersive mode. Otherwise it looks up the system status_bar_height dimension
     * once and caches it, though a 0 result is looked up again on the next call.
     */
    private int getStatusBarHeight(boolean immersive) {
        if (!immersive) {
            if (statusBarHeight == 0) {
                int statusBarHeightResourceId =
                        getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarHeightResourceId > 0) {
                    try {
                        statusBarHeight = getContext().getResources().getDimensionPixelSize(statusBarHeightResourceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        statusBarHeight = 0;
                    }
                }
            }
            return statusBarHeight;
        } else {
            return 0;
        }
    }

    /**
     * Returns 1080 if the display metrics cannot be read.
     */
    private static int getScreenWidth(Activity activity) {
        int width = 1080;
        try {
            width = activity.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Counts the activity as immersive when fullscreen is set either as a system UI flag on the
     * decor view or as a window flag. Any error gives false.
     */
    private static boolean isImmersive(Activity activity) {
        boolean isImmersive = true;
        try {
            isImmersive = (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN
                    || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
            isImmersive = false;
        }
        return isImmersive;
    }

    /**
     * 当前屏幕是否是竖屏
     */
    private boolean portrait = true;
    /**
     * 屏幕方向
     * <p>
     * {@link Surface#ROTATION_90}
     * {@link Surface#ROTATION_270}
     */
    private int rotation;
    /**
     * Cached cutout check: -1 means not yet checked, 0 means insets are unavailable or a cutout
     * exists, and 1 means the insets show no cutout. It is set on the first move and never reset.
     */
    private short cutoutState = -1;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // When not immersive, y drops the status bar height so the window's y lines up
                // with the finger.
                rawX = event.getRawX();
                viewY = event.getRawY() - getStatusBarHeight(immersive);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        if (cutoutState == -1) {
                            cutoutState = 0;
                            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                            if (insets != null && insets.getDisplayCutout() == null) {
                                cutoutState = 1;
                            }
                        }
                        // With no cutout, a portrait immersive screen still subtracts the real
                        // status bar height from y. A landscape screen at ROTATION_90 subtracts it
                        // from x instead; other rotations are left unchanged.
                        if (cutoutState == 1) {
                            if (portrait) {
                                if (immersive) {
                                    viewY -= getStatusBarHeight(false);
                                }
                            } else {
                                if (rotation == Surface.ROTATION_90) {
                                    rawX -= getStatusBarHeight(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Places the window so the grabbed point stays under the finger; rawX 500 with
                // downX 20 gives x 480.
                WebFloatWindowManager.getInstance().layoutParams.x = (int) (rawX - downX);
                WebFloatWindowManager.getInstance().layoutParams.y = (int) (viewY - touchOffsetY);
                WebFloatWindowManager.getInstance().updateLayout();
                break;
            case MotionEvent.ACTION_DOWN:
                // Records both in-view and raw touch points. The raw points decide tap versus drag
                // on release.
                downX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // Re-read on each press so moves use the activity's current fullscreen state.
                immersive = isImmersive(activity);
                downRawY = event.getRawY();
                // Stops any snap or hide animation and any pending hide so the drag starts from a
                // still view. reset then clears the translation and alpha.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                animate().cancel();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                reset();
                break;
            case MotionEvent.ACTION_UP:
                // A release within dragThreshold of the press on both axes counts as a tap. At 3x
                // density the 5dp threshold is 15px, so a 10px wobble still taps.
                if (Math.abs(Math.abs(downRawX) - Math.abs(event.getRawX())) < dragThreshold &&
                        Math.abs(Math.abs(downRawY) - Math.abs(event.getRawY())) < dragThreshold) {
                    if (listener != null) {
                        listener.refresh();
                    }
                }
                // The hide timer restarts after every release, whether tap or drag.
                scheduleAutoHide();
                // Snaps x to the nearer edge, 0 for left and screenWidth for right.
                // DragAnimatorListener writes back each animated value.
                int toValue = isOnLeftSide() ? 0 : screenWidth;
                animator = ValueAnimator.ofInt(WebFloatWindowManager.getInstance().layoutParams.x, toValue);
                animator.setDuration(500);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener(new DragAnimatorListener(this));
                animator.start();

            default:
                break;
        }
        // Every event is consumed, so touches on the ball are not passed on.
        return true;
    }

}
