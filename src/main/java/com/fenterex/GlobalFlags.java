/*
 * Mutable process-wide switches; printLog gates AppLogLogger's message output.
 */
package com.fenterex;

public final class GlobalFlags {
    public static boolean printLog = false;
    public static boolean debugMode = false;
    public static String defaultTag = "LS_DEFAULT";
    public static boolean traceEnabled = false;
}
