package com.obterex.sdk.account.callback;

import com.obterex.sdk.account.bean.FPUser;

/**
 * The result of an account action (bind, unbind, start new game, social login).
 */
public interface FPAccountVerifyCallback {
    void onSuccess(FPUser user);

    void onFail(int code);
}
