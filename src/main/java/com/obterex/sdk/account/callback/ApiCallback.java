package com.obterex.sdk.account.callback;

import com.obterex.sdk.account.bean.FPResult;

/**
 * The answer of one account or FPX server call.
 */
public interface ApiCallback<T> {
    void onResult(FPResult<T> result);
}
