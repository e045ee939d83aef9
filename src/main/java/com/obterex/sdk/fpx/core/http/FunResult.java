package com.obterex.sdk.fpx.core.http;

/**
 * Outcome of an API call: the server's code and msg, and the parsed data.
 */
public class FunResult<T> {
    public int code;
    public String msg;
    public T data;

    public FunResult() {
    }

    public FunResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FunResult<T> setData(T data) {
        this.data = data;
        return this;
    }
}
