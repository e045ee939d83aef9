package com.milavia.sdk.base.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe JSON helpers: a null object reads as empty, a bad text parses to an empty value, and
 * nothing throws.
 */
public final class FunJson {

    private FunJson() {
    }

    /** A type that writes itself to JSON and reads a new instance back. */
    public interface JsonSerialization<T> {
        JSONObject toJson();

        T fromJson(JSONObject json);

        boolean isLegal();
    }

    /** Collections, maps and arrays go in as JSON arrays/objects; null removes the key. */
    public static JSONObject put(JSONObject json, String key, Object value) {
        if (json == null || key == null) return json;
        try {
            boolean wrap = value instanceof Collection || value instanceof Map
                    || (value != null && value.getClass().isArray());
            json.put(key, wrap ? JSONObject.wrap(value) : value);
        } catch (JSONException e) {
            FunLog.w("[FunJson|put] key: {0}", key, e);
        }
        return json;
    }

    public static Object opt(JSONArray array, int index) {
        return array == null ? null : array.opt(index);
    }

    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    /** The default also stands for a JSON null. */
    public static String optString(JSONObject json, String key, String def) {
        if (json == null || key == null || json.isNull(key)) return def;
        return json.optString(key, def);
    }

    public static int optInt(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static int optInt(JSONObject json, String key, int def) {
        return json == null || key == null ? def : json.optInt(key, def);
    }

    public static long optLong(JSONObject json, String key) {
        return optLong(json, key, 0L);
    }

    public static long optLong(JSONObject json, String key, long def) {
        return json == null || key == null ? def : json.optLong(key, def);
    }

    public static boolean optBool(JSONObject json, String key) {
        return optBool(json, key, false);
    }

    public static boolean optBool(JSONObject json, String key, boolean def) {
        return json == null || key == null ? def : json.optBoolean(key, def);
    }

    /** Never null: a missing or non-object value gives an empty object. */
    public static JSONObject optJObject(JSONObject json, String key) {
        JSONObject o = json == null || key == null ? null : json.optJSONObject(key);
        if (o == null && json != null && key != null && json.opt(key) instanceof String) {
            o = toJObject(json.optString(key));
        }
        return o == null ? new JSONObject() : o;
    }

    /** Never null: a missing or non-array value gives an empty array. */
    public static JSONArray optJArray(JSONObject json, String key) {
        JSONArray a = json == null || key == null ? null : json.optJSONArray(key);
        if (a == null && json != null && key != null && json.opt(key) instanceof String) {
            a = toJArray(json.optString(key));
        }
        return a == null ? new JSONArray() : a;
    }

    /** Never null. */
    public static JSONObject toJObject(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                FunLog.w("[FunJson|toJObject] not a JSON object: {0}", text);
            }
        }
        return new JSONObject();
    }

    /** Never null. */
    public static JSONArray toJArray(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                FunLog.w("[FunJson|toJArray] not a JSON array: {0}", text);
            }
        }
        return new JSONArray();
    }

    /** The elements of a JSON array text, as they are parsed (JSONObject, String, Integer...). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toArrayList(String text) {
        JSONArray array = toJArray(text);
        List<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add((T) array.opt(i));
        }
        return list;
    }

    /** A JSON array text of each element's toJson(); illegal or null elements are left out. */
    public static String toString(Collection<? extends JsonSerialization<?>> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (JsonSerialization<?> item : list) {
                if (item != null && item.isLegal()) array.put(item.toJson());
            }
        }
        return array.toString();
    }
}
