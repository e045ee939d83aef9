package com.obterex.sdk.plugin.social.login;

import org.json.JSONObject;

/**
 * Result of a plugin login or logout: code 0 success, 1 failure, 2 user cancel; data holds the
 * credential on success and may be null otherwise.
 */
public interface LoginCallback {
    void callback(int code, String msg, JSONObject data);
}
