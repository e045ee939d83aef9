package com.obterex.sdk.account.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One role of the user in a game, an entry of get_fp_game_role_list's data.roles; its fields stay
 * as the server sent them.
 */
public class FPGameRole {
    public JSONObject data;

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    public static List<FPGameRole> parseJsonArray(JSONArray array) {
        List<FPGameRole> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                FPGameRole role = new FPGameRole();
                role.data = item;
                list.add(role);
            }
        }
        return list;
    }
}
