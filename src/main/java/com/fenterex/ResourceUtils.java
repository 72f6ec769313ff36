/*
 * A second lookup class whose methods forward to ResourceUtil, except anim ids, which it resolves
 * itself with the same package-scoped getIdentifier call.
 */
package com.fenterex;

import android.content.Context;

/**
 * The name some of the SDK's classes look resources up by; ResourceUtil does the lookups.
 */
public final class ResourceUtils {

    public static int getId(Context context, String name) {
        return ResourceUtil.getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtil.getLayout(context, name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceUtil.getStringId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtil.getDrawable(context, name);
    }

    /**
     * ResourceUtil has no anim lookup, so this queries directly; the result is 0 when the name is
     * not found.
     */
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
