/*
 * Converts a JSON object string into a map of its top-level keys.
 */
package com.obterex.sdk.bi.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StringUtils {

    /**
     * Nested objects and arrays stay as JSONObject and JSONArray values; invalid or null input
     * gives an empty map after printing the stack trace.
     */
    public static Map<String, Object> json2Map(String jsonString) {
        Map<String, Object> maps = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                maps.put(key, jsonObject.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }


}
