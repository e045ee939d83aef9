/*
 * Generic holder for a result code, a message and an optional payload. setData returns the same
 * instance so it can be chained after a constructor.
 */
package com.obterex.sdk.account.bean;

public class FPResult<T> {
    public int code;
    public String msg;
    public T data;

    /**
     * code stays 0 and msg and data stay null unless set.
     */
    public FPResult() {
    }

    public FPResult(String msg) {
        this.msg = msg;
    }

    public FPResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FPResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "FPResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
