package com.obterex.sdk.account.social;

import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;

/**
 * Result of a social sign-in: code 1 with the credential, else a 1111xx/1114xx failure code.
 */
public interface AuthResultListener {
    void onResult(FPResult<SocialInfo> result);
}
