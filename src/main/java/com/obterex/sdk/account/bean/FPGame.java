package com.obterex.sdk.account.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One game of the user's account, an entry of get_fp_game_list's data.games; its fields stay as
 * the server sent them.
 */
public class FPGame {
    public JSONObject data;

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    public static List<FPGame> parseJsonArray(JSONArray array) {
        List<FPGame> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                FPGame game = new FPGame();
                game.data = item;
                list.add(game);
            }
        }
        return list;
    }
}
