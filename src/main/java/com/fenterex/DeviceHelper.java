/*
 * Static helpers that ask Android about the app and the screen. They report whether this app's
 * process is in the foreground, whether a home launcher or the NoticeDialog2 activity tops the
 * most recent task, convert dp to pixels, read the orientation, and size named dialogs. Only
 * getScreenWidth uses instance state: it reuses the Point held by the shared instance that
 * getInstance creates lazily.
 */
package com.fenterex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DeviceHelper {

    /**
     * Filled in place by every getScreenWidth call instead of allocating a new Point each time.
     */
    private Point screenSize;
    private static DeviceHelper instance;

    DeviceHelper() {
        screenSize = new Point();
    }

    /**
     * Resolves an ACTION_MAIN plus CATEGORY_HOME intent and keeps each matching activity's
     * package. A package with several home activities appears more than once, which does not
     * affect the contains check in isLauncherOnTop.
     */
    private static List<String> getHomeLauncherPackages(Context context) {
        List<String> homePackageList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int k = 0, size = resolveInfos.size(); k < size; ++k) {
            ResolveInfo resolveInfo = resolveInfos.get(k);
            homePackageList.add(resolveInfo.activityInfo.packageName);
        }
        return homePackageList;
    }

    public static boolean isAppActivityOnTop(Context context) {
        ActivityManager.RunningTaskInfo topTask = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0);
        return topTask.topActivity.getClassName().equals(NoticeDialog2.class.getName());
    }

    /**
     * The result starts as true and becomes false only when a foreground-importance process lists
     * this app's package, so a null context reports background.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Above API 20 the method scans running processes. On older levels it checks the
            // package of the top activity in the single most recent task.
            if (am != null && Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                if (appProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        // Only IMPORTANCE_FOREGROUND counts, so a process with any lower
                        // importance leaves the result true.
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String str : appProcess.pkgList) {
                                if (str.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                if (taskList != null) {
                    ComponentName topActivity = taskList.get(0).topActivity;
                    if (topActivity.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * applyDimension scales dp by the display density and the cast truncates, e.g. 10.3 dp at
     * density 2.0 gives 20.6, returned as 20.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Creates the shared instance on first use, with no synchronization.
     */
    public static DeviceHelper getInstance() {
        if (instance == null) instance = new DeviceHelper();
        return instance;
    }

    public final int getScreenWidth(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return screenSize.x;
    }

    /**
     * Returns Integer pixel values under "width" and "height", taken from the default display's
     * metrics. Each value is divided before it is multiplied, so it is floored to a whole tenth or
     * twelfth.
     */
    public static HashMap<String, Object> getDialogSize(Context context, String dialogName) {
        HashMap<String, Object> r = new HashMap<>();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int dw, dh;
        // In landscape every dialog gets 4/10 of each side, e.g. 2340x1080 yields 936x432. A
        // square display takes the portrait branch.
        if (h < w) {
            dw = w / 10 * 4;
            dh = h / 10 * 4;
        } else {
            if ("NoticeDialog".equals(dialogName)) {
                dw = w / 10 * 9;
                dh = h / 10 * 4;
            } else if ("ExitDialog".equals(dialogName)) {
                dw = w / 10 * 9;
                // The height uses twelfths, e.g. 1080x2340 gives 972 wide and 2340/12*4 = 780
                // high.
                dh = h / 12 * 4;
            } else if ("PayWebDialog".equals(dialogName)) {
                dw = w / 10 * 8;
                dh = h / 10 * 7;
            } else {
                // Any other name, including null, gets 8/10 of the width and the full display
                // height.
                dw = w / 10 * 8;
                dh = h;
            }
        }
        r.put("width", dw);
        r.put("height", dh);
        return r;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Compares the package of the top task's activity with the packages of all installed home
     * launchers.
     */
    public static boolean isLauncherOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        List<String> homePackageNameList = getHomeLauncherPackages(context);
        ComponentName topActivity = taskList.get(0).topActivity;
        String topPackageName = topActivity.getPackageName();
        return homePackageNameList.contains(topPackageName);
    }
}
