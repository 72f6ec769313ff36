package com.fenterex;

import com.fenterex.lib.core.GameCore;

/**
 * Settings fixed when the SDK starts (GameSdk.init sets isDebug and isPortrait from gamedata).
 */
public final class SdkConfig {
    /** Epoch seconds when the SDK was loaded, sent with each request. */
    public static String time = "" + System.currentTimeMillis() / 1000L;
    public static String sdkVersion = GameCore.getSDKVersion();
    public static boolean isDebug = false;
    public static boolean isPortrait = false;

    private SdkConfig() {
    }
}
