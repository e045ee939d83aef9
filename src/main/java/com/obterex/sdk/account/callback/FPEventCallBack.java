package com.obterex.sdk.account.callback;

import com.obterex.sdk.account.bean.FPResult;

/**
 * Internal result of a login step; closeView asks the caller to close its pages.
 */
public interface FPEventCallBack<T> {
    void onSuccess(int code, FPResult<T> result);

    void onFail(int code);

    void closeView();
}
