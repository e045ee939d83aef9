/*
 * Read access to a response body's length, type, text, bytes or stream, plus close.
 */
package com.milavia.sdk.base.http.interfaces;

import java.io.InputStream;

public interface IFunResponseBody {
    long contentLength();

    String contentType();

    String string();

    byte[] bytes();

    InputStream byteStream();

    void close();
}
