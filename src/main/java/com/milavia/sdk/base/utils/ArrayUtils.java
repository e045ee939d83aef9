/*
 * Null-tolerant array helpers: isEmpty treats null as empty, and fixNull replaces null with one
 * shared empty array.
 */
package com.milavia.sdk.base.utils;

public final class ArrayUtils {

    public static final String[] EMPTY_STR_ARRAY = new String[0];

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static String[] fixNull(String[] array) {
        return array == null ? EMPTY_STR_ARRAY : array;
    }
}
