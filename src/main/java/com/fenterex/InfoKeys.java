/*
 * Holds each key as a string constant so every place that builds or reads the info JSON spells it
 * the same way; the private constructor keeps the class from being instantiated.
 */
package com.fenterex;

/**
 * Key names of the JSON that WebViewBridge.getInfo hands to the pages.
 */
public final class InfoKeys {
    /**
     * The constant is what code refers to and the string is what lands in the JSON, so changing a
     * value changes the key the pages receive.
     */
    public static final String USER = "user";
    public static final String DEVICE = "device";
    public static final String TOKEN = "token";
    public static final String ACCOUNT = "account";
    public static final String IMEI = "imei";
    /**
     * Name and key differ here: the key is the short "mac".
     */
    public static final String MAC_ADDRESS = "mac";
    public static final String SIM_SERIAL = "sim_serial";
    public static final String SERIAL = "serial";
    public static final String OS_VERSION = "os_version";
    public static final String APP_ID = "app_id";
    public static final String NETWORK = "network";
    public static final String RESOLUTION = "resolution";
    public static final String PLATFORM = "platform";
    public static final String BRAND = "brand";
    public static final String APP_VERSION = "app_version";
    public static final String PACKAGE_NAME = "package_name";
    public static final String LANGUAGE = "language";
    public static final String SESSION_ID = "session_id";
    public static final String OPERATOR = "operator";
    public static final String MODEL = "model";
    public static final String ANDROID_ID = "android_id";
    public static final String SDK_VERSION = "sdk_version";
    /**
     * Likewise the key is just "ip".
     */
    public static final String IP_ADDRESS = "ip";
    public static final String CHANNEL = "channel";
    public static final String DEVICE_ID = "device_id";
    public static final String OAID = "oaid";
    public static final String USER_AGENT = "user_agent";
    public static final String DEVICE_HASH = "device_hash";
}
