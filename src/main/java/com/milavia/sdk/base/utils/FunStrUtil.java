/*
 * Small string helpers: a null-safe length, and a pattern formatter that hands off to
 * FunLog.format.
 */
package com.milavia.sdk.base.utils;

import com.milavia.sdk.base.log.FunLog;

public final class FunStrUtil {

    private FunStrUtil() {
    }

    public static int length(String s) {
        // Null gives 0.
        return s == null ? 0 : s.length();
    }

    /** {0}-style arguments, as FunLog writes them. */
    public static String format(String pattern, Object... args) {
        return FunLog.format(pattern, args);
    }
}
