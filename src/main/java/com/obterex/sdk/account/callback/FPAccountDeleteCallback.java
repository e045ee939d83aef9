package com.obterex.sdk.account.callback;

/**
 * Told when the user taps "delete account" in the user center; the deletion is the host's.
 */
public interface FPAccountDeleteCallback {
    void onClick();
}
