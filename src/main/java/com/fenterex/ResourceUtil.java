/*
 * Maps resource names to ids with Resources.getIdentifier in the app's own package, through one
 * private helper that takes the resource type. Several public methods are plain aliases: getResId
 * and getViewId, getLayoutId, getStyleId, getDrawableId, getResString and getLocalizedString
 * forward to the same lookups.
 */
package com.fenterex;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's own package; an id is 0 when no such
 * resource exists.
 */
public final class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getResId(Context context, String name) {
        return getId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return getLayout(context, name);
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyleId(Context context, String name) {
        return getStyle(context, name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawable(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        // A missing name gives id 0, and Resources.getString throws Resources.NotFoundException
        // for it, so this does not return null.
        return context.getResources().getString(getStringId(context, name));
    }

    public static String getResString(Context context, String name) {
        return getString(context, name);
    }

    public static String getLocalizedString(Context context, String name) {
        return getString(context, name);
    }

    /** The colour value itself, for setTextColor and paints. */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, String name) {
        // Uses the theme-less Resources.getColor, hence the suppression; as with strings, an
        // unknown name throws.
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }

    /** The label of a resend countdown: "Ns" while it runs, the retry text at its end. */
    public static String formatCountdown(Context context, long remainSeconds) {
        // Example: 42 gives "42s"; 0 or any negative value gives the ls_retry_send text.
        return remainSeconds > 0 ? remainSeconds + "s" : getString(context, "ls_retry_send");
    }
}
