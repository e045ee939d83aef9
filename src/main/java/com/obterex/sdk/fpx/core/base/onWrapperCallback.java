package com.obterex.sdk.fpx.core.base;

import org.json.JSONObject;

/**
 * Internal listener registered by tag with BaseWrapperManager; gets the result as a JSONObject.
 */
public interface onWrapperCallback {
    void callback(String module, String function, JSONObject result);
}
