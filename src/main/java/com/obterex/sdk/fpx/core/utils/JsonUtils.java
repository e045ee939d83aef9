package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

/**
 * JSON helpers that never throw.
 */
public class JsonUtils {

    /**
     * The object in text, or null when text is empty or not a JSON object.
     */
    public static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            FunLog.w("JsonUtils.parseObject failed: {0}", e.toString());
            return null;
        }
    }

    public static void put(JSONObject json, String key, Object value) {
        FunJson.put(json, key, value);
    }
}
