/*
 * Static queries of device identifiers, hardware, locale, network address, screen, clipboard and
 * task state. Most queries catch any exception, such as a missing permission or an absent system
 * service, and turn it into "" or false, while the Build and resource lookups are returned
 * unguarded.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * Device and state queries for the web bridge and the float button service. A value the system
 * keeps back comes out as "".
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // The secure setting can read as null; that case becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            // Uses the application context's WifiManager; a null service, a missing permission or
            // null connection info all end in the catch and give "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerial(Context context) {
        try {
            String serial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial(Context context) {
        try {
            // From API 26, Build.getSerial is called, which throws SecurityException without the
            // phone-state permission and is caught here as ""; older releases read the
            // Build.SERIAL field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getOperator(Context context) {
        try {
            String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address that is not loopback. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are visited in enumeration order and the first match
            // wins; a 4-byte address is IPv4, so 16-byte IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // If the WebView default agent cannot be read, the JVM http.agent property is used, or
            // "" when it is unset.
            return System.getProperty("http.agent", "");
        }
    }

    /** Lower-case hex digest (e.g. "MD5") of the SDK device id. */
    public static String getDeviceIdHash(Context context, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(AppInfo.getDeviceId(context).getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive, and the width pads leading zeros: a
            // 16-byte MD5 digest gives "%032x", so one starting with byte 0x0a prints "0a" first
            // rather than "a". An unknown algorithm name returns "".
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null keyguard service counts as unlocked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /** True while a package installer is the front task. */
    public static boolean isInstallingApp(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            // Only the top task is requested; an empty list gives false, and the match is a
            // substring test on its package name. A null top activity or any other failure also
            // gives false.
            return !tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().contains("packageinstaller");
        } catch (Exception e) {
            return false;
        }
    }
}
