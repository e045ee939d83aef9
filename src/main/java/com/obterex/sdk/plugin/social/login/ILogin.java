package com.obterex.sdk.plugin.social.login;

import org.json.JSONObject;

/**
 * A plugin that signs in with a social account: init with its config, then login.
 */
public interface ILogin {
    void init(JSONObject json);

    void login(LoginCallback callback);
}
