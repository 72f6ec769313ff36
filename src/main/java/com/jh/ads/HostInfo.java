/*
 * Builds a log URL from a fixed prefix, the editable domain and a fixed path.
 */
package com.jh.ads;

public final class HostInfo {
    public static String domain = "sdk-toutiao.com";

    public static final String hostPrefix = new String(new int[]{
            104, 116, 116, 112, 58, 47, 47, 115, 106, 45, 97, 112, 105, 46
    }, 0, 14);

    public static final String logPath = new String(new int[]{
            47, 101, 118, 101, 110, 116, 47, 108, 111, 103
    }, 0, 10);


    /**
     * domain is read at each call, so a changed domain affects later URLs.
     */
    public static String buildUrl() {
        String url = hostPrefix + domain;
        url += logPath;
        return url;
    }
}
