package com.milavia.sdk.base.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Null-safe reads from parameter maps. */
public final class FunMapUtil {

    private FunMapUtil() {
    }

    /** Non-String values are given as their text. */
    public static String getString(Map<String, ?> map, String key, String def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : String.valueOf(v);
    }

    /** Numbers and number texts are read; anything else gives def. */
    public static int getInt(Map<String, ?> map, String key, int def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v != null) {
            try {
                return Integer.parseInt(String.valueOf(v).trim());
            } catch (NumberFormatException ignore) {
                // falls through to def
            }
        }
        return def;
    }

    /** def when missing. */
    @SuppressWarnings("unchecked")
    public static <T> T getData(Map<String, ?> map, String key, T def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : (T) v;
    }

    /** A JSONObject, a Map or a JSON object text; def otherwise. */
    public static JSONObject getJSONObject(Map<String, ?> map, String key, JSONObject def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof Map) return new JSONObject((Map<?, ?>) v);
        if (v instanceof String) {
            try {
                return new JSONObject((String) v);
            } catch (Exception ignore) {
                // falls through to def
            }
        }
        return def;
    }

    /** Puts into the map (a new one when null) and returns it. */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> put(Map<String, V> map, String key, Object value) {
        Map<String, V> m = map == null ? new HashMap<>() : map;
        m.put(key, (V) value);
        return m;
    }
}
