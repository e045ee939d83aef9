package com.obterex.sdk.plugin.social.login;

/**
 * A plugin whose sign-in can be ended; the result comes through the callback.
 */
public interface ILogout {
    void logout(LoginCallback callback);
}
