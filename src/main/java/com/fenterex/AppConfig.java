package com.fenterex;

/**
 * How the SDK runs, as the init reply sets it: mode 0 uses the SDK's own platform; any other mode
 * the platform named in gamedata ("pfc"), after its splash when gamedata asks for one.
 */
public final class AppConfig {
    public static int sdkMode = 0;

    private AppConfig() {
    }
}
