package com.obterex.sdk.plugin.social.share;

/**
 * Result of a share: errCode is one of Constant.ErrCode.
 */
public interface ShareCallback {
    void callback(int errCode, String errMsg);
}
