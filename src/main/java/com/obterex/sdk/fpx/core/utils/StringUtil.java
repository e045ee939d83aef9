package com.obterex.sdk.fpx.core.utils;

/**
 * Null-safe string conversions.
 */
public class StringUtil {

    /**
     * A 16-character key from text: its first 16 characters, padded with '0' when shorter.
     */
    public static String getString16(String text) {
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < 16) {
            builder.append('0');
        }
        return builder.substring(0, 16);
    }

    /**
     * The number in text, or 0 when text is null or not a whole number.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String toString(Object value) {
        return toString(value, "");
    }

    public static String toString(Object value, String defValue) {
        return value == null ? defValue : String.valueOf(value);
    }
}
