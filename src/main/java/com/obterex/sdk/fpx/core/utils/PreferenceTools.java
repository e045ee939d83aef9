/*
 * Reads and writes strings in a private preferences file separate from FunSPref's, opening it
 * through the topmost activity that ActivityStackManager tracks. With no tracked activity, reads
 * return the default and writes return false without storing anything.
 */
package com.obterex.sdk.fpx.core.utils;

import android.app.Activity;
import android.content.Context;

import com.obterex.sdk.fpx.core.base.ActivityStackManager;

public class PreferenceTools {
    private static final String CONTENT_PRIVATE = "fpx_sdk";

    public static String getString(String key, String defValue) {
        Activity curActivity = ActivityStackManager.getInstance().getTopActivity();
        if (curActivity == null) {
            return defValue;
        }
        return curActivity.getSharedPreferences(CONTENT_PRIVATE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean saveString(String key, String value) {
        Activity curActivity = ActivityStackManager.getInstance().getTopActivity();
        if (curActivity == null) {
            return false;
        }
        // commit blocks and returns whether the write succeeded; the file is shared by name, so
        // later activities see the value.
        return curActivity.getSharedPreferences(CONTENT_PRIVATE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
