package com.obterex.sdk.account.callback;

/**
 * Listener slot for guest verification kept by CallbackManager.
 */
public interface FPGuestVerifyCallback {
}
