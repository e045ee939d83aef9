/*
 * Wraps one private SharedPreferences file, FILE_NAME, with typed get and put helpers; each call
 * opens the file through the application context. Puts go through apply, which writes
 * asynchronously when it can. putSync commits and reports whether the write succeeded. clear is
 * the only method that takes a file name instead of using FILE_NAME.
 */
package com.obterex.sdk.bi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 示例：
 * 写入：FunSPUtil.putStr(context, "abc", "123");
 * 读取：FunSPUtil.getStr(context, "abc");
 */
public final class FunSPUtil {

    public static final String FILE_NAME = "fp_sdk" + "__" + "log_agent" + "_" + "pref";

    /**
     * Turned off for the rest of the process the first time apply is missing, so later writes go
     * straight to commit.
     */
    private static boolean useApply = true;

    public static void putStr(Context context, String key, String value) {
        apply(context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value));
    }

    public static String getStr(Context context, String key) {
        // The short getters return null, 0, false or 0L when the key is absent.
        return getStr(context, key, null);
    }

    /**
     * Returns defValue when the key is absent; a value stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getStr(Context context, String key, String defValue) {
        return context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        apply(context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value));
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static void putBool(Context context, String key, boolean value) {
        apply(context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value));
    }

    public static boolean getBool(Context context, String key) {
        return getBool(context, key, false);
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        return context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        apply(context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value));
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    /**
     * Writes synchronously and returns commit's result. Only String, Integer, Boolean, Long and
     * Float are stored. Any other value, including null, leaves the editor empty, so nothing is
     * written for the key.
     */
    public static boolean putSync(Context context, String key, Object obj) {
        SharedPreferences.Editor editor = context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        }
        return editor.commit();
    }

    public static boolean contains(Context context, String key) {
        return context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .contains(key);
    }

    public static void remove(Context context, String key) {
        apply(context.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(key));
    }

    /**
     * Clears the named file, which is FILE_NAME only if that name is passed.
     */
    public static void clear(Context context, String name) {
        apply(context.getApplicationContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit()
                .clear());
    }

    /**
     * Falls back to a blocking commit if the platform lacks Editor.apply. The same editor is
     * committed, so the pending change is kept.
     */
    private static void apply(SharedPreferences.Editor editor) {
        try {
            if (useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (NoSuchMethodError e) {
            useApply = false;
            editor.commit();
        }
    }

}
