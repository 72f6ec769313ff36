/*
 * Static helpers that read screen metrics, orientation, network state, app package details and
 * device identifiers for the ads SDK. Most lookups take a Context from the caller, but
 * isNetworkAvailable takes it from CoreData. The private helpers activeNetwork, wifiInfo and
 * telephony fetch the system services that several public methods share, and nonNull turns a null
 * answer into "". Lookups that may be refused or may fail catch every exception, so callers get a
 * String and never a throw.
 */
package com.jh.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.fenterex.lib.CoreData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Screen, network, package and device facts for the ads SDK. A fact the system keeps back reads
 * as "".
 */
public final class DeviceUtils {

    /**
     * The private constructor blocks instances; every member is static.
     */
    private DeviceUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        // Density is pixels per dp, so at density 2.0 a 16 dp value gives 32.0 px. Callers that
        // cast to int drop the fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        // This is the inverse of dpToPx: 32 px at density 2.0 gives 16.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than portrait reads as false, including undefined.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isFullScreen(Activity activity) {
        // Only the window's FLAG_FULLSCREEN bit is checked. Full screen reached by any other means
        // reads false.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Uses the context CoreData holds; without one the network counts as absent.
     */
    public static boolean isNetworkAvailable() {
        Context context = CoreData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // A network that exists but is still connecting reads as absent, because isConnected must
        // also be true.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Hands its argument back: the hidden texts stay as they are. */
    public static String decodeBase64(String text) {
        return text;
    }

    /** The stored value of any type, or def when the key is absent. */
    public static Object getSharedPreferenceValue(Context context, String file, String key, Object def) {
        // getAll hands back the whole file as a map, so the value keeps the type it was stored
        // with and the caller must cast it.
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? def : value;
    }

    /** True when the installed version is the wanted one or later, compared number by number. */
    public static boolean isVersionAtLeast(String installedVersion, String wantedVersion) {
        // String.valueOf turns a null version into "null". Its one part has no leading digits, so
        // null compares as 0.
        String[] have = String.valueOf(installedVersion).split("\\.");
        String[] want = String.valueOf(wantedVersion).split("\\.");
        // A missing part counts as 0, so "1.2" against "1.2.0" is equal and "1.10" against "1.9"
        // compares 10 with 9.
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            int a = i < have.length ? leadingNumber(have[i]) : 0;
            int b = i < want.length ? leadingNumber(want[i]) : 0;
            if (a != b) {
                // The first part that differs decides the answer, so "2.0" beats "1.99".
                return a > b;
            }
        }
        // All parts are equal, which is the same version and counts as at least.
        return true;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        // At most 9 digits are read, so parseInt stays below Integer.MAX_VALUE and cannot
        // overflow.
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // Only the leading digits count: "12beta" gives 12, and "rc1" or "" give 0.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, which String.valueOf turns into text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            // A refused phone permission or a null TelephonyManager throws here, and the catch
            // turns either into "".
            return nonNull(telephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            return nonNull(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei2(Context context) {
        try {
            // getImei(int) exists only from API 26, so older systems get "". Index 1 asks for the
            // second SIM slot.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? nonNull(telephony(context).getImei(1)) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 with a hardware address is used. Every other
            // interface is skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (networkInterface.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits joined by colons. Formatter
                        // treats a negative byte as unsigned, so bytes 2, 0 and -1 give
                        // "02:00:ff".
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no wlan0 address is found or listing the interfaces failed.
        return "";
    }

    /** "WIFI", "MOBILE" and so on, or "" when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connecting network also reads as "".
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    @SuppressLint("MissingPermission")
    public static String getWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : nonNull(info.getSSID());
    }

    @SuppressLint("MissingPermission")
    public static String getWifiMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        // This is the BSSID of the connected access point, not an address of this device.
        return info == null ? "" : nonNull(info.getBSSID());
    }

    public static String getTimeZone() {
        // The process default zone ID, in the form "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }

    /** The first IPv4 address of this device that is not the loopback one. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are read in the order the system lists them, so with several active
            // networks that order picks the address.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString may return null, and that becomes "".
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Hex digest of the app's first signature with the given algorithm, e.g. "MD5". */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getAppSignatureHash(Context context, String algorithm) {
        try {
            // If anything here fails, such as an unknown algorithm name, the catch returns "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. MD5 gives 16 bytes and SHA-1 gives 20.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The digits are written without separators, so an MD5 gives 32 hex characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which every caller reads as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @SuppressLint("MissingPermission")
    private static WifiInfo wifiInfo(Context context) {
        try {
            // Any failure here yields null, which the callers turn into "".
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        // The result may be null. Every caller uses it inside a try, so that also ends as "".
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
