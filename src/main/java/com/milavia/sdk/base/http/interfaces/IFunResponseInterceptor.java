package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.http.FunResponse;

/** Rewrites a response (e.g. decrypts its body) before the callback sees it; also gets httpCode -1. */
public interface IFunResponseInterceptor {
    FunResponse handleResponse(FunResponse response);
}
