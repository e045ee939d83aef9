/*
 * Stores and reads string, int, boolean and long values in one private SharedPreferences file,
 * opened through the application context whenever one exists. Every asynchronous write goes
 * through the shared apply helper. That helper calls Editor.apply and, once apply throws
 * NoSuchMethodError, switches to Editor.commit in a static flag for the rest of the process.
 * putSync is the blocking write that returns the commit result, and clear is the only method that
 * takes a file name instead of FILE_NAME.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class FunSPref {

    public static final String FILE_NAME = "fp_sdk__core_pref";

    /**
     * Starts true and only ever changes to false, once, after the first NoSuchMethodError from
     * apply. It is a plain static field with no synchronization, shared by every write in the
     * process.
     */
    private static boolean useApply = true;

    // Before Application.onCreate (attachBaseContext) the application context is still null.
    private static Context app(Context context) {
        Context app = context.getApplicationContext();
        // Callers may pass any Context; the one returned here is what opens the file, so every
        // method reads and writes the same store.
        return app != null ? app : context;
    }

    public static void putStr(Context context, String key, String value) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        apply(preferences.edit().putString(key, value));
    }

    public static String getStr(Context context, String key) {
        // An absent key yields null, so a missing value can be told apart from a stored string.
        return getStr(context, key, null);
    }

    public static String getStr(Context context, String key, String defaultValue) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        apply(preferences.edit().putInt(key, value));
    }

    public static int getInt(Context context, String key) {
        // An absent key yields 0, so a stored 0 and a missing key look the same; contains tells
        // them apart.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void putBool(Context context, String key, boolean value) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        apply(preferences.edit().putBoolean(key, value));
    }

    public static boolean getBool(Context context, String key) {
        // An absent key yields false; as with getInt, use contains to separate a stored false from
        // a missing key.
        return getBool(context, key, false);
    }

    public static boolean getBool(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        apply(preferences.edit().putLong(key, value));
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Supports only String, Integer, Boolean, Long and Float. Any other type, including null, adds
     * nothing to the editor, but commit still runs and returns its result. This class has no
     * getter for a stored Float.
     */
    public static boolean putSync(Context context, String key, Object value) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        if (value instanceof String) {
            ed.putString(key, (String) value);
        } else if (value instanceof Integer) {
            ed.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            ed.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            ed.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            ed.putFloat(key, (Float) value);
        }
        // commit blocks until the write finishes and returns false if it failed, unlike the other
        // writers, which return nothing.
        return ed.commit();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences settings = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    public static void remove(Context context, String key) {
        SharedPreferences preferences = app(context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        apply(preferences.edit().remove(key));
    }

    /**
     * Clears whichever file is named; pass FILE_NAME to empty the store that the other methods
     * use.
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences preferences = app(context).getSharedPreferences(fileName, Context.MODE_PRIVATE);
        apply(preferences.edit().clear());
    }

    private static void apply(SharedPreferences.Editor editor) {
        try {
            if (useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (NoSuchMethodError ignore) {
            useApply = false;
            // Commits the same editor so the pending change is still saved on this first failing
            // call.
            editor.commit();
        }
    }
}
