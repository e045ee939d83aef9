package com.obterex.sdk.fpx.core.wrapper.privacy;

/**
 * The user's answer to the privacy consent.
 */
public interface OnPrivacyWrapperListener {
    void onNext(boolean agree);
}
