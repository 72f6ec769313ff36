package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenterex.lib.model.init.GameData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Facts about the app and the device, read from the package, the gamedata file and the system.
 */
public final class AppInfo {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private AppInfo() {
    }

    public static String getAppId(Context context) {
        return GameData.get(context).getAppid();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The name the gamedata file gives the game, else the app's label. */
    public static String getGameName(Context context) {
        String name = GameData.get(context).getGameName();
        return name == null || name.isEmpty() ? getAppName(context) : name;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The SDK's id of this device: kept in the app's preferences; the first time taken from the
     * shared device file (DevInfoStore) when there is one there, else made at random.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ls_app_info", Context.MODE_PRIVATE);
        String id = prefs.getString("dev", "");
        if (id.isEmpty()) {
            List<DeviceInfo> stored = DevInfoStore.loadDevInfos();
            boolean shared = stored != null && !stored.isEmpty() && !TextUtils.isEmpty(stored.get(0).getDev());
            id = shared ? stored.get(0).getDev() : UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("dev", id).apply();
        }
        return id;
    }

    /** The IMEI, or "" where the system keeps it back. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /** The last login time for the login screens, through the string ls_last_login_time_ (one %s). */
    public static String formatTime(Context context, long millis) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        int id = context.getResources().getIdentifier("ls_last_login_time_", "string", context.getPackageName());
        return context.getString(id, time);
    }
}
