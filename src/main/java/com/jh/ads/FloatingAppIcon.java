/*
 * Shows a draggable floating icon that cycles through a list of advertised apps, pulses on each
 * change and, after a pause, slides partly off the nearest screen edge. A main-thread handler
 * drives two self-contained timers: message 2 swaps the icon every intervalSeconds and reschedules
 * itself, and message 1 performs the edge slide 2.5 seconds after it is scheduled. Touch handling
 * moves the window through the shared AppIconFloatWindowManager layout params and cancels any
 * pending slide while the finger is down. A quick tap either launches the current app, if a
 * user-installed copy is at least the advertised version, or starts or reuses a download for it.
 * Calling stop removes every pending handler message, which ends both timers.
 */
package com.jh.ads;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenterex.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FloatingAppIcon extends FrameLayout {
    /**
     * Static, so the constructor's reassignment to 5dp in pixels applies to every instance; the
     * initial 15 only holds until the first instance is built.
     */
    private static int touchSlop = 15;
    /**
     * Maximum press duration in milliseconds for a touch to count as a tap.
     */
    private static int clickDurationLimit = 500;
    /**
     * Stays 0 until updateScreenWidth runs, and 0 makes the edge slide always go left.
     */
    int screenWidth;
    private int intervalSeconds;
    /**
     * Holds its own copy of the caller's list; the constructor reads index 0, so the list must not
     * be empty.
     */
    private List<AdInfo> appList = new ArrayList<AdInfo>();
    private int currentIndex = 0;
    /**
     * Refreshed on each ACTION_DOWN; while true, getStatusBarHeight returns 0 and no status bar
     * offset is subtracted during a drag.
     */
    private boolean isFullScreen = true;
    /**
     * Message 1 performs the edge slide and message 2 advances to the next item; both run on the
     * main looper, so views can be touched directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("RtlHardcoded")
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1: slide the icon partly off the nearest screen edge
                case 1:
                    try {
                        // slideEnabled starts false and is never set in this class, so the slide
                        // only happens once something else enables it.
                        if (AppIconFloatWindowManager.isViewAttached(FloatingAppIcon.this) && slideEnabled) {
                            float itemWidth = (float) getMeasuredWidth();
                            // The view shows 40% of its width on screen; a 58dp view at density 3
                            // is 174px, so it moves 104.4px.
                            float slideDistance = 0.6f * itemWidth;
                            // windowX is the last raw finger x from a drag; with screenWidth 1080
                            // the icon goes left when windowX is below 540.
                            boolean toLeft = screenWidth == 0 || windowX < screenWidth / 2.0f;
                            if (toLeft) {
                                FloatingAppIcon.this.animate().translationX(-slideDistance).setDuration(500);
                            } else {
                                FloatingAppIcon.this.animate().translationX(slideDistance).setDuration(500);
                            }
                            if (iconView != null) {
                                iconView.setAlpha(0.5f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 2: show the next app icon and pulse
                case 2:
                    // Wraps around; with three items the index goes 2, then 3, which resets to 0.
                    currentIndex++;
                    if (currentIndex >= appList.size()) {
                        currentIndex = 0;
                    }
                    Glide.with(getContext())
                            .load(appList.get(currentIndex).getI())
                            .transform(iconTransform)
                            .into(iconView);
                    // Reposts itself, so the rotation continues until a tap or stop removes
                    // message 2.
                    sendEmptyMessageDelayed(2, intervalSeconds * 1000);
                    // Created once on the first rotation and reused on every later one.
                    if (pulseAnimator == null) {
                        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                                FloatingAppIcon.this,
                                PropertyValuesHolder.ofFloat("scaleX",
                                        0.95f,
                                        0.9f,
                                        0.85f,
                                        0.8f,
                                        0.8f,
                                        0.85f,
                                        0.9f,
                                        1.0f,
                                        1.05f,
                                        1.1f,
                                        1.15f,
                                        1.2f,
                                        1.1f,
                                        1.0f),
                                PropertyValuesHolder.ofFloat("scaleY",
                                        0.95f,
                                        0.9f,
                                        0.85f,
                                        0.8f,
                                        0.8f,
                                        0.85f,
                                        0.9f,
                                        1.0f,
                                        1.05f,
                                        1.1f,
                                        1.15f,
                                        1.2f,
                                        1.1f,
                                        1.0f)
                        );
                        // Each cycle lasts 400 ms and repeatCount 2 adds two repeats, so one pulse
                        // runs about 1.2 s, dipping to 0.8 scale, peaking at 1.2 and ending at
                        // 1.0.
                        pulseAnimator.setDuration(400);
                        pulseAnimator.setRepeatCount(2);
                        pulseAnimator.setCurrentPlayTime(1000);
                    }
                    pulseAnimator.start();
                    break;
            }
        }
    };
    private ImageView iconView;
    private Activity activity;
    ObjectAnimator pulseAnimator;
    private DownloadTask downloadTask;
    private float touchDownX;
    private float touchDownY;
    private float touchDownRawX;
    private long touchDownTime;
    float windowX;
    private float dragY;
    private float rawY;
    private short rootInsetState = -1;
    private boolean isPortrait = true;
    private int screenRotation;
    RoundedCornersTransform iconTransform;
    boolean slideEnabled = false;
    private int cachedStatusBarHeight;


    /**
     * Copies the items, shows the first one at once, then starts the rotation timer and the
     * edge-slide timer.
     */
    public FloatingAppIcon(Activity activity, List<AdInfo> appList, int intervalSeconds) {
        super(activity);
        this.activity = activity;
        this.intervalSeconds = intervalSeconds;
        this.appList.addAll(appList);
        // Padding of 3dp on each side around the 52dp image makes the whole view 58dp square.
        int padding = (int) DeviceUtils.dpToPx(getContext(), 3.0f);
        iconTransform = new RoundedCornersTransform(getContext());
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(getContext());
        int size = (int) DeviceUtils.dpToPx(getContext(), 52.0f);
        iconView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        Glide.with(getContext())
                .load(appList.get(0).getI())
                .transform(iconTransform)
                .into(iconView);
        addView(iconView);
        // The first swap waits a full interval; an interval of 0 makes the handler swap on every
        // pass with no delay.
        handler.sendEmptyMessageDelayed(2, intervalSeconds * 1000);
        setClipChildren(false);
        setClickable(true);
        scheduleAutoSlide();
        touchSlop = (int) DeviceUtils.dpToPx(getContext(), 5.0f);
        // Posting defers the width lookup until the view's queue runs it, after the constructor
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                updateScreenWidth();
            }
        });
    }

    /**
     * Falls back to 1080 pixels if reading the display metrics throws.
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
     * Caches the system status_bar_height dimension the first time it is non-zero; a missing
     * resource or failed read leaves 0, so the lookup is retried on the next call.
     */
    private int getStatusBarHeight(boolean fullScreen) {
        if (fullScreen) {
            return 0;
        }
        if (cachedStatusBarHeight == 0) {
            int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                try {
                    cachedStatusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedStatusBarHeight = 0;
                }
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * Counts as full screen if either the system UI fullscreen flag or the window fullscreen flag
     * is set; any exception gives false.
     */
    private static boolean isFullScreen(Activity activity) {
        boolean fullScreen = true;
        try {
            if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN
                    && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                fullScreen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fullScreen = false;
        }
        return fullScreen;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the press start, dims the view and cancels the pending slide, and
                    // resetState pulls the icon back on screen before dragging starts.
                    touchDownTime = System.currentTimeMillis();
                    setAlpha(0.6f);
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    touchDownRawX = event.getRawX();
                    isFullScreen = isFullScreen(activity);
                    rawY = event.getRawY();
                    animate().cancel();
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    resetState();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The window origin is the raw finger position minus the touch offset inside
                    // the view, so the grabbed point stays under the finger.
                    windowX = event.getRawX();
                    int statusBarHeight = getStatusBarHeight(isFullScreen);
                    dragY = event.getRawY() - statusBarHeight;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try {
                            // Computed once per instance: -1 means not yet checked, 0 means insets
                            // are missing or a display cutout exists, and 1 means insets exist
                            // without a cutout.
                            if (rootInsetState == -1) {
                                rootInsetState = 0;
                                WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                                if (rootWindowInsets != null && rootWindowInsets.getDisplayCutout() == null) {
                                    rootInsetState = 1;
                                }
                            }
                            if (rootInsetState == 1) {
                                // Only in state 1: in portrait full screen the status bar height
                                // is taken off y, and in landscape rotated 90 degrees it is taken
                                // off x instead.
                                if (isPortrait) {
                                    if (isFullScreen) {
                                        dragY -= getStatusBarHeight(false);
                                    }
                                } else if (screenRotation == Surface.ROTATION_90) {
                                    windowX -= getStatusBarHeight(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    AppIconFloatWindowManager manager = AppIconFloatWindowManager.getInstance();
                    // Example: finger at raw x 500 after pressing 20px into the view puts the
                    // window at x 480.
                    manager.layoutParams.x = (int) (windowX - touchDownX);
                    manager.layoutParams.y = (int) (dragY - touchDownY);
                    try {
                        if (manager.windowManager != null) {
                            manager.windowManager.updateViewLayout(manager.floatView, manager.layoutParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setAlpha(1.0f);
                    // A tap needs under 500 ms and less than touchSlop of travel on each axis; at
                    // density 3 the slop is 15px, so a 10px drift still counts.
                    if (System.currentTimeMillis() - touchDownTime < clickDurationLimit &&
                            Math.abs(Math.abs(touchDownRawX) - Math.abs(event.getRawX()))
                                    < touchSlop && Math.abs(Math.abs(rawY) - Math.abs(event.getRawY())) < touchSlop) {
                        // Stops the rotation so the item acted on stays on screen; nothing in this
                        // class restarts message 2 afterwards.
                        handler.removeMessages(2);
                        if (downloadTask == null) {
                            downloadTask = new DownloadTask(getContext());
                        }
                        DownloadTask task = downloadTask;
                        // The item shown at the moment of the tap decides what to launch or
                        // download.
                        AdInfo item = appList.get(currentIndex);
                        try {
                            String packageName = item.getPn();
                            String versionName = item.getVn();
                            String appName = item.getAn();
                            if (task.getContext() != null) {
                                boolean installed = false;
                                // Compares the value from getPn with non-system package names;
                                // with no match installed stays false, so the app is downloaded.
                                List<PackageInfo> list = task.getContext().getPackageManager().getInstalledPackages(0);
                                if (list != null) {
                                    Iterator<PackageInfo> iterator = list.iterator();
                                    while (true) {
                                        if (iterator.hasNext()) {
                                            PackageInfo info = iterator.next();
                                            // Only non-system packages are compared. The scan
                                            // stops at the first package with the same name, and
                                            // isVersionAtLeast on the two version names decides
                                            // between launching and downloading.
                                            if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
                                                    info.packageName.equals(packageName)) {
                                                installed = DeviceUtils.isVersionAtLeast(info.versionName, versionName);
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                if (!installed) {
                                    // The task title joins the app name and version name with
                                    // fixed text.
                                    task.taskTitle = "下载" + appName + "，版本:" + versionName;
                                    task.fileName = item.getDt();
                                    if (task.notifier == null) {
                                        task.notifier = new DownloadNotifier(task.getContext());
                                    }
                                    String downloadUrl = item.getDu();
                                    // One downloader is built on the first download and reused: a
                                    // running download only shows a toast, a new URL restarts it
                                    // with a new target, and the same URL simply starts it again.
                                    if (task.downloader == null) {
                                        // The target file path is built from the URL, app name and
                                        // version name, so different versions get different paths.
                                        task.downloader = new FileDownloader(task.getContext(),
                                                downloadUrl,
                                                DownloadTask.buildApkPath(task.getContext(),
                                                        downloadUrl,
                                                        appName,
                                                        versionName),
                                                appName,
                                                new DownloadTaskCallback(task));
                                        task.downloader.start();
                                    } else if (task.downloader.downloading) {
                                        if (!downloadUrl.equals(task.downloader.url)) {
                                            // The toast wording depends on whether the running
                                            // download is for another URL or for this one.
                                            ToastUtil.mctoast(task.getContext(),
                                                    "正在下载" + task.downloader.appName + "，请稍后再试",
                                                    0L);
                                        } else {
                                            ToastUtil.mctoast(task.getContext(),
                                                    "下载中，请稍后",
                                                    0L);
                                        }
                                    } else if (!downloadUrl.equals(task.downloader.url)) {
                                        task.downloader.startWith(downloadUrl,
                                                DownloadTask.buildApkPath(task.getContext(),
                                                        downloadUrl,
                                                        appName,
                                                        versionName),
                                                appName);
                                    } else {
                                        task.downloader.start();
                                    }
                                } else if (task.getContext() != null) {
                                    try {
                                        // getLaunchIntentForPackage gives null for packages
                                        // without a launcher activity, in which case the tap does
                                        // nothing.
                                        Intent launchIntent = task.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                                        if (launchIntent != null) {
                                            task.getContext().startActivity(launchIntent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every release, after a drag as well as after a tap, schedules a new edge
                    // slide.
                    scheduleAutoSlide();
                    break;
            }
            return true;
        }
    }

    @SuppressLint("RtlHardcoded")
    public final void scheduleAutoSlide() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 2500);
        }
    }


    /**
     * Cancels the pending slide, restores full opacity and zero translation, and refreshes the
     * width, orientation and rotation used by the drag offset adjustments.
     */
    public final void resetState() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (iconView != null) {
            iconView.setAlpha(1.0f);
        }
        setTranslationX(0.0f);
        updateScreenWidth();
        isPortrait = DeviceUtils.isPortrait(getContext());
        screenRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    protected final void updateScreenWidth() {
        if (activity != null) {
            screenWidth = getScreenWidth(activity);
        }
    }

    /**
     * Removes every pending message and callback, ending both the rotation loop and any queued
     * slide, then clears the view's animation.
     */
    public final void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearAnimation();
    }

}
