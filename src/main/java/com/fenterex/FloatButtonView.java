/*
 * A draggable floating button shown in an overlay window. A press cancels the pending edge hide
 * and drags move the window through FloatWindowManager. A release near the press point opens the
 * float menu, and any other release snaps the button to the nearer side. Each showBriefly call
 * queues edgeHideRunnable 1.5 seconds later to tuck the button half off that side. setParams must
 * run before the first drag, because both move methods write into those params.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenterex.lib.CoreData;

public final class FloatButtonView extends LinearLayout {
    /**
     * Shared by all instances; 0 means not read yet, so a failed reflective lookup leaves it at 0
     * and the lookup is tried again on the next call.
     */
    private static int cachedStatusBarHeight;
    /**
     * Static, so the side chosen by the last snap outlives the instance and decides which way
     * edgeHideRunnable slides the button.
     */
    private static boolean snapLeft = true;
    /**
     * Created with no Looper argument, so it posts to the constructing thread's looper;
     * showBriefly posts edgeHideRunnable here and ACTION_DOWN removes it.
     */
    private Handler handler = new Handler();
    // Slides the button half off the screen edge and dims it
    private Runnable edgeHideRunnable = new Runnable() {
        @Override
        public final void run() {
            if (FloatButtonView.this.smallLayout != null) {
                // Half the logo width; for example, a 120px logo shifts by 60px, leaving half of
                // it on screen.
                int translationX = FloatButtonView.this.logoView.getMeasuredWidth() / 2;
                if (FloatButtonView.snapLeft) {
                    FloatButtonView.this.smallLayout.animate().alpha(0.6F).translationX((float) (-translationX));
                } else {
                    FloatButtonView.this.smallLayout.animate().alpha(0.6F).translationX((float) translationX);
                }
            }

        }
    };
    /**
     * Refreshed on every ACTION_DOWN by isStatusBarHidden and read by getStatusBarHeight.
     */
    private boolean fullScreen = false;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Raw press position, with Y already reduced by the status bar height; ACTION_UP compares the
     * release against it to detect a click.
     */
    private float rawDownX;
    private float rawDownY;
    /**
     * Latest pointer position from ACTION_MOVE, with Y adjusted the same way; snapToEdge and
     * updatePosition read it.
     */
    private float rawX;
    private float rawY;
    ImageView logoView;
    View smallLayout;
    /**
     * Pointer offset inside the touched view at press time, subtracted so the finger keeps the
     * same grab point during a drag.
     */
    private float touchX;
    private float touchY;

    public FloatButtonView(Context context) {
        super(context);
        this.initView();
    }

    /**
     * Returns 0 when the host is fullscreen on Android O or later; otherwise returns the cached
     * height, which is read once through reflection while the cache is still 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        if (!this.fullScreen || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (FloatButtonView.cachedStatusBarHeight == 0) {
                try {
                    // Read the system status bar height resource via reflection
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    int height = (Integer) c.getField("status_bar_height").get(o);
                    FloatButtonView.cachedStatusBarHeight = this.getResources().getDimensionPixelSize(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            result = FloatButtonView.cachedStatusBarHeight;
        }

        return result;
    }

    /**
     * Undoes the edge hide: full size, opaque, unrotated and back at zero horizontal offset.
     */
    private void resetView() {
        if (this.smallLayout != null) {
            this.smallLayout.setScaleX(1.0F);
            this.smallLayout.setScaleY(1.0F);
            this.smallLayout.setAlpha(1.0F);
            this.smallLayout.setRotation(0.0F);
            this.smallLayout.setTranslationX(0.0F);
        }

    }

    /**
     * Cancels any running animation and clears its listener, so nothing fires on the small layout
     * after the view is gone.
     */
    private void hide() {
        this.setVisibility(GONE);
        this.smallLayout.animate().cancel();
        this.smallLayout.animate().setListener(null);
    }

    /**
     * Keeps the dragged height but pins x to 0 or to the screen width, depending on which half the
     * last pointer x falls in; for example, on a 1080px screen x=600 goes right.
     */
    private void snapToEdge() {
        this.layoutParams.y = (int) (this.rawY - this.touchY);
        if (this.rawX < (float) (FloatWindowManager.screenWidth / 2)) {
            this.layoutParams.x = 0;
            FloatButtonView.snapLeft = true;
        } else {
            this.layoutParams.x = FloatWindowManager.screenWidth;
            FloatButtonView.snapLeft = false;
        }

        this.showBriefly();
        FloatWindowManager.getInstance().updatePosition(this.layoutParams);
    }

    /**
     * Window origin equals the pointer's raw position minus the in-view touch offset, so the grab
     * point stays under the finger.
     */
    private void updatePosition() {
        this.layoutParams.x = (int) (this.rawX - this.touchX);
        this.layoutParams.y = (int) (this.rawY - this.touchY);
        FloatWindowManager.getInstance().updatePosition(this.layoutParams);
    }

    private void initView() {
        ((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(ResourceUtil.getLayout(this.getContext(), "ls_view_float_btn"), this);
        this.smallLayout = this.findViewByName("ls_float_layout_small");
        this.logoView = (ImageView) this.findViewByName("ls_float_img_small_logo");
        this.logoView.setOnTouchListener(new TouchListener());
        // The logo starts invisible and shrunk to zero, then grows and fades in over 400 ms before
        // the edge-hide timer starts.
        if (logoView != null) {
            logoView.setAlpha(0.0F);
            logoView.setRotation(0.0F);
            logoView.setScaleX(0.0F);
            logoView.setScaleY(0.0F);
            logoView.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(400L);
            showBriefly();
        }

    }

    /**
     * Counts the host as fullscreen if either the decor view's system UI flag or the window's
     * fullscreen flag is set; any exception, such as the CoreData context not being an Activity,
     * gives false.
     */
    private static boolean isStatusBarHidden() {
        boolean isFullscreen = false;

        try {
            isFullscreen = (((Activity) CoreData.getInstance().getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN ||
                    (((Activity) CoreData.getInstance().getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFullscreen;
    }

    /**
     * Returns null when the id lookup throws or when no view matches.
     */
    private View findViewByName(String name) {
        View view = null;

        try {
            view = this.findViewById(ResourceUtil.getId(this.getContext(), name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Clears leftover transforms before the view becomes visible again, then fades the small
     * layout in over 300 ms.
     */
    private void show() {
        this.resetView();
        this.setVisibility(VISIBLE);
        smallLayout.animate().alpha(1.0F).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300L);
    }

    /**
     * snapToEdge and updatePosition mutate this object in place and pass it to
     * FloatWindowManager.updatePosition.
     */
    public final void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public final void showBriefly() {
        if (this.getVisibility() != VISIBLE) {
            this.show();
        }

        this.handler.postDelayed(this.edgeHideRunnable, 1500L);
    }

    /**
     * Returns true for every event, so the logo receives the full down, move and up sequence.
     */
    final class TouchListener implements View.OnTouchListener {
        private TouchListener() {
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FloatButtonView.this.touchX = event.getX();
                    FloatButtonView.this.touchY = event.getY();
                    FloatButtonView.this.rawDownX = event.getRawX();
                    // Must be refreshed before getStatusBarHeight runs, because that method
                    // depends on it.
                    FloatButtonView.this.fullScreen = FloatButtonView.isStatusBarHidden();
                    FloatButtonView.this.rawDownY = event.getRawY() - (float) FloatButtonView.this.getStatusBarHeight();
                    // Stops a pending edge hide and restores the button so it is fully visible
                    // while it is dragged.
                    FloatButtonView.this.handler.removeCallbacks(FloatButtonView.this.edgeHideRunnable);
                    FloatButtonView.this.resetView();
                    break;
                case MotionEvent.ACTION_UP:
                    // A release within 15px of the press counts as a click
                    if (Math.abs(Math.abs(FloatButtonView.this.rawDownX) - Math.abs(event.getRawX())) < 15.0F && Math.abs(Math.abs(FloatButtonView.this.rawDownY) - Math.abs(event.getRawY() - (float) FloatButtonView.this.getStatusBarHeight())) < 15.0F) {
                        FloatButtonView.this.hide();
                        IntentLauncher.launchFloatMenu(FloatButtonView.this.getContext());
                    } else {
                        FloatButtonView.this.snapToEdge();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    FloatButtonView.this.rawX = event.getRawX();
                    FloatButtonView.this.rawY = event.getRawY() - (float) FloatButtonView.this.getStatusBarHeight();
                    FloatButtonView.this.updatePosition();
                    break;
                default:
                    break;
            }

            return true;
        }
    }
}
