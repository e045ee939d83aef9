package com.obterex.sdk.push.fcm;

/**
 * Result of a push server request: code 1 is success, data the request's value (the token for a
 * registration).
 */
public class PushResult<T> {
    public int code;
    public String msg;
    public T data;

    public PushResult() {
    }

    public PushResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PushResult{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
