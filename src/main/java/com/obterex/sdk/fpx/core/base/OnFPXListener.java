package com.obterex.sdk.fpx.core.base;

/**
 * Game-facing result channel: resultJson is {"code":int,"msg":String,"data":object or ""}.
 */
public interface OnFPXListener {
    void callback(String wrapper, String function, String resultJson);
}
