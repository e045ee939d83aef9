package com.milavia.sdk.base.exceptions;

import com.milavia.sdk.base.http.FunResponse;

/** A request that did not end in HTTP 2xx; httpCode -1 means no response came. */
public class FunHttpException extends Exception {

    private final FunResponse mResponse;

    public FunHttpException(FunResponse response) {
        super(describe(response));
        mResponse = response;
    }

    public FunResponse response() {
        return mResponse;
    }

    public int httpCode() {
        return mResponse == null ? -1 : mResponse.httpCode();
    }

    public String url() {
        return mResponse == null ? "" : mResponse.url();
    }

    /** The body text, null when there was no response. */
    public String bodyString() {
        return mResponse == null || mResponse.body() == null ? null : mResponse.bodyString();
    }

    public String httpInfo() {
        return getMessage();
    }

    private static String describe(FunResponse r) {
        if (r == null) return "httpCode: -1";
        return "url: " + r.url() + ", httpCode: " + r.httpCode() + ", msg: " + r.msg();
    }

    @Override
    public String toString() {
        return "FunHttpException{" + getMessage() + "}";
    }
}
