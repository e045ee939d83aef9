package com.obterex.sdk.fpx.core.base;

/**
 * Gets a copy of every result sent to the game.
 */
@Deprecated
public interface OnBridgeHookListener {
    void callback(String module, String function, String resultJson);
}
