package com.obterex.sdk.fpx.core.base;

/**
 * Module result channel handed to every module's init.
 */
public interface OnWrapperListener {
    void onModule(String module, String function, String resultJson);
}
