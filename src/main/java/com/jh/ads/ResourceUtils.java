/*
 * Finds app resources by type and name at runtime and loads drawables, using the Context call on
 * Android M and later and the older Resources call before M.
 */
package com.jh.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ResourceUtils {
    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists in the app's
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, String name) {
        int id = getResourceId(context, "drawable", name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }
}
