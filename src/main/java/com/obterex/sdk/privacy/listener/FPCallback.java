package com.obterex.sdk.privacy.listener;

/**
 * The user's answer to the privacy consent.
 */
public interface FPCallback {
    void onSelected(boolean isAgree);
}
