package com.obterex.sdk.fpx.core.wrapper.permission;

/**
 * Told when the init-time permission requests are done.
 */
public interface OnPermissionWrapperListener {
    void onComplete();
}
