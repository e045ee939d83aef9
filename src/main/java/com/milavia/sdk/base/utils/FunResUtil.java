package com.milavia.sdk.base.utils;

import android.content.Context;
import android.view.View;

import com.milavia.sdk.base.FunSdk;

/**
 * Resources looked up by name in the app package, so SDK parts need no R class of their own.
 */
public class FunResUtil {

    /**
     * The string with this name, or "" when the app holds none.
     */
    public static String getString(String name) {
        Context context = FunSdk.getAppContext();
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The id of the drawable with this name, or 0 when the app holds none.
     */
    public static int getDrawable(String name) {
        return getIdentifier(FunSdk.getAppContext(), name, "drawable");
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
