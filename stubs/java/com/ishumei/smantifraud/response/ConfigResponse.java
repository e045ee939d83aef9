// Stand-in for the ishumei SDK's cloud config response.
package com.ishumei.smantifraud.response;

import org.json.JSONObject;

public class ConfigResponse {
    private final JSONObject config;

    public ConfigResponse(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }
}
