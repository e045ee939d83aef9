package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;

/** onResponse for HTTP 2xx; onFailure for any other code, or -1 when no URL answered. */
public interface FunCallback {
    void onResponse(FunResponse response);

    void onFailure(FunHttpException e);
}
