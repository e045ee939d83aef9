package com.obterex.sdk.privacy.delete_account;

/**
 * Result of an account deletion page or tips dialog; 1 means done.
 */
public interface OnDeleteCallback {
    void onResult(int code);
}
