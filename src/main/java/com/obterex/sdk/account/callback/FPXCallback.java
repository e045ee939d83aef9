package com.obterex.sdk.account.callback;

/**
 * Listener slot for FPX results kept by CallbackManager.
 */
public interface FPXCallback {
}
