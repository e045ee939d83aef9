package com.obterex.sdk.fpx.core.base;

/**
 * Success or failure of one asynchronous step.
 */
public interface ICallback<S, F> {
    void onSuccess(S result);

    void onFail(F result, Throwable e);
}
