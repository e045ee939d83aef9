/*
 * Wraps an integer channel type and turns it into a JSON object whose only key is type.
 */
package com.obterex.sdk.plugin.social.share;

import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

/**
 * 分享渠道
 */
public class ShareChannel {
    private int type;

    public ShareChannel(int type) {
        this.type = type;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        FunJson.put(json, "type", type);
        return json;
    }
}
