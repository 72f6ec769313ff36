/*
 * Decides whether the current launch may report a purchase. Two game-data properties turn on a
 * first-day restriction and a first-execution restriction, and the constructor stores the first
 * start time. canReport advances a persisted launch counter and applies the sampling array. It
 * then requires every enabled marker check to pass.
 */
package com.fenterex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public final class PurchaseTracker {

    /**
     * Each flag is true only when its property is exactly "1".
     */
    private final boolean firstExec;
    private final boolean firstDay;
    private String filePath;

    public PurchaseTracker(Context context) {
        GameData gameData = CoreData.getInstance().getGameData(context);
        firstExec = "1".equals(gameData.getProperty("purchaseIsFirExec"));
        firstDay = "1".equals(gameData.getProperty("purchaseIsFirDay"));
        recordFirstStartDate(context);
        try {
            if (firstDay || firstExec) {
                File f = new File(getMarkerPath(context));
                if (!f.isFile()) {
                    if (!f.getParentFile().isDirectory()) f.getParentFile().mkdirs();
                    //noinspection ResultOfMethodCallIgnored
                    f.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isSampledLaunch(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PrefKeys.FILE_NAME, Context.MODE_PRIVATE);
        int count = sp.getInt(PrefKeys.COUNT_KEY, 0) + 1;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PrefKeys.COUNT_KEY, count);
        editor.apply();

        // the launch counter picks an entry of the "w"/"25" array; 0 means this launch is not reported
        if (SdkState.extraData != null) {
            try {
                JSONArray array = SdkState.extraData.getJSONObject("w").getJSONArray("25");
                int length = array.length();
                if (length > 0) {
                    // The array is read cyclically: with [1, 0, 1], launches 1, 2, 3 and 4 pick
                    // indexes 0, 1, 2 and 0, so only launch 2 is suppressed. Missing extraData, an
                    // empty array or a JSON error lets the report through.
                    return array.getInt((count - 1) % length) != 0;
                }
            } catch (JSONException e) {
                // ignore
            }
        }

        return true;
    }

    /**
     * Passes only on the first start day. With no stored start date, or a start date of today, it
     * creates a missing marker and passes, or else requires the marker to have been modified
     * today. An earlier start date fails.
     */
    private boolean checkFirstDayMarker(Context context) throws IOException {
        boolean r = true;
        long startDate = getFirstStartDate(context);
        if (startDate == 0 || isSameDay(startDate)) {
            File f = new File(getMarkerPath(context));
            if (!f.isFile()) {
                if (!f.getParentFile().isDirectory()) f.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } else {
                r = isSameDay(f.lastModified());
            }
        } else {
            r = false;
        }
        return r;
    }

    private static void recordFirstStartDate(Context context) {
        if (getFirstStartDate(context) == 0) {
            SpUtils.putLong(context, "dmp_fir_start_app_date", System.currentTimeMillis());
        }
    }

    /**
     * Passes only when neither the "dmp_is_first_3" preference nor the ".fp" marker exists. Every
     * call leaves both in place afterwards, so later runs fail, and if only one exists the other
     * is recreated while the check still fails.
     */
    private static boolean checkFirstExecMarker(Context context) throws IOException {
        boolean r = false;
        // A refer string without a dot makes referParts[1] throw, and canReport treats that as a
        // pass.
        String[] referParts = GameCore.getRefer(context).split("\\.");
        File f = new File(DevInfoStore.getSystemGameInfoDir() + ".ad" + File.separator + ".fp" + referParts[0] + "." + referParts[1] + context.getPackageName().replace(".", "") + "3");
        if (!isFirstRunMarked(context, "_3")) {
            if (!f.isFile()) {
                // neither the flag nor the marker file exists: this is the first run
                r = true;
                markFirstRun(context, "_3");
                if (!f.getParentFile().isDirectory()) f.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } else {
                markFirstRun(context, "_3");
            }
        } else if (!f.isFile()) {
            if (!f.getParentFile().isDirectory()) f.getParentFile().mkdirs();
            //noinspection ResultOfMethodCallIgnored
            f.createNewFile();
        }
        return r;
    }

    /**
     * Builds the ".fs" path once and caches it in filePath. The ".fp" path differs by prefix and a
     * trailing "3".
     */
    private String getMarkerPath(Context context) {
        if (TextUtils.isEmpty(filePath)) {
            String[] referParts = GameCore.getRefer(context).split("\\.");
            filePath = DevInfoStore.getSystemGameInfoDir() + ".ad" + File.separator + ".fs" + referParts[0] + "." + referParts[1] + context.getPackageName().replace(".", "");
        }
        return filePath;
    }

    private static void markFirstRun(Context context, String added) {
        SpUtils.putBoolean(context, "dmp_is_first" + added, true);
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 the next morning
     * count as different days.
     */
    private static boolean isSameDay(long time) {
        Calendar curDate = Calendar.getInstance();
        curDate.setTime(new Date(System.currentTimeMillis()));
        Calendar signDate = Calendar.getInstance();
        signDate.setTime(new Date(time));
        if (signDate.get(Calendar.YEAR) == curDate.get(Calendar.YEAR)) {
            return signDate.get(Calendar.DAY_OF_YEAR) - curDate.get(Calendar.DAY_OF_YEAR) == 0;
        } else {
            return false;
        }
    }

    private static boolean isFirstRunMarked(Context context, String added) {
        return SpUtils.getBoolean2(context, "dmp_is_first" + added, false);
    }

    /**
     * An unsampled launch is always refused. A disabled restriction counts as passed, so with both
     * off a sampled launch reports.
     */
    private boolean canReport(Context context) {
        boolean r = false;
        boolean sampledLaunch = isSampledLaunch(context);
        if (sampledLaunch) {
            if (!firstDay && !firstExec) {
                r = true;
            } else {
                try {
                    boolean r1 = true;
                    boolean r2 = true;
                    if (firstDay) {
                        r1 = checkFirstDayMarker(context);
                    }
                    if (firstExec) {
                        r2 = checkFirstExecMarker(context);
                    }
                    r = r1 && r2;
                } catch (Exception e) {
                    // Any failure, such as an IOException while creating a marker, makes the
                    // launch reportable.
                    e.printStackTrace();
                    r = true;
                }
            }
        }
        return r;
    }

    public final boolean isPurchaseAllowed(Context context) {
        return canReport(context);
    }

    private static long getFirstStartDate(Context context) {
        return SpUtils.getLong2(context, "dmp_fir_start_app_date");
    }
}
