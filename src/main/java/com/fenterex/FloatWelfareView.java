/*
 * A draggable floating button over an Activity that snaps to the nearest side edge when released.
 * If half-hiding is on, it also slides partly off screen and fades after 2.5 s without a touch.
 * Touch events drive it. DOWN records the grab offset, cancels the snap and any pending hide, and
 * restores full visibility. MOVE writes the new position into FloatWelfareManager's shared
 * layoutParams and calls updateLayout. UP treats a small movement as a tap for the listener,
 * reschedules the hide and starts the snap. refreshLayout caches screen width, orientation and
 * rotation, which the position code reads later.
 */
package com.fenterex;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public final class FloatWelfareView extends FrameLayout {
   /**
    * downX and downY hold the touch point inside the view at DOWN. They are subtracted from raw
    * positions so the view keeps the same offset under the finger.
    */
   private float downX;
   private float downY;
   /**
    * rawDownX and rawDownY hold the screen position at DOWN. UP compares them with its own raw
    * position to tell a tap from a drag.
    */
   private float rawDownX;
   private float rawDownY;
   private View redPoint;
   /**
    * Filled by refreshScreenInfo. It stays 0 until then, and isOnLeftSide reports left while it is
    * 0.
    */
   private int screenWidth;
   /**
    * Static, so every instance shares it. initView overwrites the starting 15 with 5 dp converted
    * to pixels.
    */
   private static int touchSlop = 15;
   private Handler handler = new Handler(Looper.getMainLooper());
   private OverlayCallback listener;
   /**
    * Set at each DOWN by isImmersiveMode. It stays true until the first touch.
    */
   private boolean isImmersive = true;
   private ValueAnimator animator;
   /**
    * currentX and currentY hold the last raw position seen in MOVE. Y is reduced by the status bar
    * height when not immersive, and isOnLeftSide compares currentX with half of screenWidth.
    */
   private float currentX;
   private float currentY;
   /**
    * Off by default, so hideRunnable does nothing until setHalfHide(true) is called.
    */
   private boolean halfHide = false;
   // Slides the view partly past the nearest screen edge and dims it.
   private Runnable hideRunnable = new Runnable() {
      @SuppressLint("RtlHardcoded")
      public final void run() {
         try {
            if(FloatWelfareManager.isViewAttached(FloatWelfareView.this) && FloatWelfareView.this.halfHide) {
               // Slides 60% of the width past the edge. For example, a view 100 px wide hides 60
               // px and leaves 40 px showing.
               float offset = (float)FloatWelfareView.this.getMeasuredWidth() * 0.6F;
               if(FloatWelfareView.this.isOnLeftSide()) {
                  FloatWelfareView.this.animate().alpha(0.5F).translationX(-offset).setDuration(500L);
                  // The red point moves to the side that stays on screen.
                  if(FloatWelfareView.this.redPoint != null && FloatWelfareView.this.params != null && (FloatWelfareView.this.params.gravity & Gravity.LEFT) == Gravity.LEFT) {
                     FloatWelfareView.this.params.gravity = Gravity.RIGHT;
                     FloatWelfareView.this.redPoint.setLayoutParams(FloatWelfareView.this.params);
                  }
               } else {
                  FloatWelfareView.this.animate().alpha(0.5F).translationX(offset).setDuration(500L);
                  if(FloatWelfareView.this.redPoint != null && FloatWelfareView.this.params != null && (FloatWelfareView.this.params.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                     FloatWelfareView.this.params.gravity = Gravity.LEFT;
                     FloatWelfareView.this.redPoint.setLayoutParams(FloatWelfareView.this.params);
                  }
               }

               FloatWelfareView.this.setAlpha(0.5F);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   };
   private Activity activity;
   /**
    * Cached status bar height, 0 until first looked up. A failed lookup leaves it at 0, so the
    * next call tries again.
    */
   private int statusBarHeight;
   private FrameLayout.LayoutParams params;
   /**
    * -1 means not yet checked. 0 means checked with a cutout reported or no insets available. 1
    * means insets with no cutout.
    */
   private short notchState = -1;
   /**
    * portrait and rotation are refreshed by refreshLayout at each DOWN and read by
    * adjustForDisplayCutout during MOVE.
    */
   private boolean portrait = true;
   private int rotation;

   public FloatWelfareView(Activity activity) {
      super(activity, null, 0);
      this.activity = activity;
      this.initView();
   }

   /**
    * Places the window so the finger keeps its grab offset. For example, grabbed 20 px into the
    * view with the finger at raw x 300, the window x becomes 280.
    */
   private void updateLayoutPosition() {
      this.adjustForDisplayCutout();
      FloatWelfareManager.getInstance().layoutParams.x = (int)(this.currentX - this.downX);
      FloatWelfareManager.getInstance().layoutParams.y = (int)(this.currentY - this.downY);
      FloatWelfareManager.getInstance().updateLayout();
   }

   private void animateToEdge() {
      // For example, with screenWidth 1080, currentX 400 is under 540 and snaps to 0, while
      // currentX 700 snaps to 1080.
      int target = isOnLeftSide()?0:screenWidth;
      // Starts from the manager's current x rather than currentX, so the snap begins where the
      // window actually is.
      animator = ValueAnimator.ofInt(new int[]{FloatWelfareManager.getInstance().layoutParams.x, target});
      animator.setDuration(600L);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

         public final void onAnimationUpdate(ValueAnimator animation) {
            FloatWelfareManager.getInstance().layoutParams.x = ((Integer)animation.getAnimatedValue()).intValue();
            FloatWelfareManager.getInstance().updateLayout();
         }
      });
      animator.start();
   }

   private void adjustForDisplayCutout() {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         try {
            // The check runs once per view. If the insets are null at that moment, the state stays
            // 0 and no correction is ever applied.
            if(notchState == -1) {
               notchState = 0;
               WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
               if(windowInsets != null && windowInsets.getDisplayCutout() == null) {
                  notchState = 1;
               }
            }

            // With no cutout, the status bar height is taken from Y in immersive portrait, or from
            // X in landscape at ROTATION_90. getStatusBarHeight(false) returns the real height.
            if(notchState == 1) {
               if(this.portrait) {
                  if(this.isImmersive) {
                     this.currentY -= (float)this.getStatusBarHeight(false);
                  }
               } else if(this.rotation == Surface.ROTATION_90) {
                  this.currentX -= (float)this.getStatusBarHeight(false);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private static int getScreenWidth(Activity activity) {
      // Falls back to 1080 if the display metrics can't be read.
      int result = 1080;

      try {
         result = activity.getResources().getDisplayMetrics().widthPixels;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   public static int getScreenHeight(Activity activity) {
      // Falls back to 1920 if the display metrics can't be read.
      int result = 1920;

      try {
         result = activity.getResources().getDisplayMetrics().heightPixels;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Returns the cached status bar height only when the argument is false; with true it returns 0.
    * resourceId doubles as the return value, so MOVE subtracts the bar height only when not
    * immersive.
    */
   private int getStatusBarHeight(boolean isImmersive) {
      int resourceId = 0;
      if (!isImmersive) {
         if (this.statusBarHeight == 0) {
            resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
               try {
                  this.statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
               } catch (Exception e) {
                  e.printStackTrace();
                  this.statusBarHeight = 0;
               }
            }
         }
         resourceId = this.statusBarHeight;
      }
      return resourceId;
   }

   private void initView() {
      LayoutInflater.from(this.getContext()).inflate(ResourceUtil.getLayout(this.getContext(), "ls_view_float_welfare"), this);
      redPoint = findViewById(ResourceUtil.getId(getContext(), "ls_float_welfare_red_point"));
      // These red point params are shared with hideRunnable, which changes their gravity to move
      // the dot.
      params = ((FrameLayout.LayoutParams)redPoint.getLayoutParams());
      setClipChildren(false);
      setClickable(true);
      // The first auto-hide is scheduled at construction, before any touch.
      scheduleAutoHide();
      touchSlop = DeviceHelper.dpToPx(this.getContext(), 5.0F);
      // Runs later through the view's message queue rather than inside the constructor.
      this.post(new Runnable() {
         public final void run() {
            FloatWelfareView.this.refreshScreenInfo();
         }
      });
   }

   private static boolean isImmersiveMode(Activity activity) {
      boolean immersive = true;
      try {
         // Immersive if either SYSTEM_UI_FLAG_FULLSCREEN or FLAG_FULLSCREEN is set. Any
         // failure counts as not immersive.
         if((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            immersive = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         immersive = false;
      }

      return immersive;
   }

   /**
    * Every non-null event returns true, so the view receives the whole gesture.
    */
   public final boolean onTouchEvent(MotionEvent event) {
      boolean onTouchEvent;
      if(event == null) {
         onTouchEvent = false;
      } else {
         switch(event.getAction()) {
         // DOWN: record offsets, stop the snap animation and pending hide, and restore
         // full visibility.
         case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            rawDownX = event.getRawX();
            // Read at each DOWN so the MOVEs that follow use the current immersive state.
            isImmersive = isImmersiveMode(activity);
            rawDownY = event.getRawY();
            // Stops a snap in progress so it can't move the window against the drag.
            if(animator != null && animator.isRunning()) {
               animator.cancel();
            }

            animate().cancel();
            if(handler != null) {
               // Removes the pending hide and any other message on this view's handler.
               handler.removeCallbacksAndMessages(null);
            }

            // Undoes any half-hide and caches screen width, orientation and rotation for this
            // gesture.
            refreshLayout();
            break;
         case MotionEvent.ACTION_UP:
            // A tap means the raw movement on each axis stays under touchSlop. For example, with
            // slop 15, moves of 4 and 10 count as a tap, while 20 on either axis is a drag.
            if(Math.abs(Math.abs(rawDownX) - Math.abs(event.getRawX())) < (float)touchSlop && Math.abs(Math.abs(rawDownY) - Math.abs(event.getRawY())) < (float)touchSlop && listener != null) {
               listener.attach(this);
            }

            // The hide is rescheduled after every release, tap or drag. Its 2500 ms delay ends
            // after the 600 ms snap has finished.
            scheduleAutoHide();
            animateToEdge();
            break;
         case MotionEvent.ACTION_MOVE:
            currentX = event.getRawX();
            currentY = event.getRawY() - (float)this.getStatusBarHeight(this.isImmersive);
            this.updateLayoutPosition();
         }

         onTouchEvent = true;
      }

      return onTouchEvent;
   }

   public final void setHalfHide(boolean flag) {
      halfHide = flag;
   }

   public final void setListener(OverlayCallback listener) {
      this.listener = listener;
   }

   /**
    * Stops timers and the snap, clears any view animation, then notifies the listener.
    */
   public final void dismiss() {
      if(handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      if(animator != null && animator.isRunning()) {
         animator.cancel();
      }

      clearAnimation();
      if(listener != null) {
         listener.dismiss();
      }

   }

   protected final boolean isOnLeftSide() {
      // A screenWidth of 0 counts as left.
      return this.screenWidth == 0 || this.currentX < (float)this.screenWidth / 2.0F;
   }

   /**
    * Called at each DOWN, and public for outside callers.
    */
   public final void refreshLayout() {
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }
      setAlpha(1.0F);
      setTranslationX(0.0F);
      refreshScreenInfo();
      portrait = DeviceHelper.isPortrait(getContext());
      rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay().getRotation();
   }

   @SuppressLint("RtlHardcoded")
   public final void scheduleAutoHide() {
      if(this.handler != null) {
         // A call does not remove an earlier pending post. DOWN, refreshLayout and dismiss are
         // what clear them.
         this.handler.postDelayed(this.hideRunnable, 2500L);
      }

   }

   public final void setRedPointVisibility(final int visibility) {
      if(redPoint != null) {
         // View.post runs the visibility change on the UI thread.
         redPoint.post(new Runnable() {
            public final void run() {
               FloatWelfareView.this.redPoint.setVisibility(visibility);
            }
         });
      }

   }

   protected final void refreshScreenInfo() {
      // With a null activity, the cached width stays unchanged.
      if(activity != null) {
         screenWidth = getScreenWidth(activity);
      }

   }

   public static interface DismissListener {
      void onDismiss();
   }
}
