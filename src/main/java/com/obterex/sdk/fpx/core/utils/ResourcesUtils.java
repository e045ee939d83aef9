/*
 * Each helper asks the app's Resources for the identifier of a named resource of one type in the
 * app's own package. getIdentifier returns 0 when no such resource exists, so callers must check
 * for 0 before using the id.
 */
package com.obterex.sdk.fpx.core.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when absent.
 */
public class ResourcesUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
