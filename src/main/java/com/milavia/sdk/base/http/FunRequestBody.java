/*
 * Pairs a content type with the bytes to send. The factories encode text as UTF-8, and
 * FunHttpHelper writes bytes() out with a fixed length taken from the array.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.utils.FunIOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** A request body held in memory. */
public final class FunRequestBody {

    private final String mContentType;
    private final byte[] mBytes;

    public FunRequestBody(String contentType, byte[] bytes) {
        mContentType = contentType;
        // Null bytes become an empty array, so contentLength and bytes() never see null.
        mBytes = bytes == null ? new byte[0] : bytes;
    }

    public static FunRequestBody createTextBody(String text) {
        return new FunRequestBody("text/plain; charset=utf-8", utf8(text));
    }

    public static FunRequestBody createJsonBody(String json) {
        return new FunRequestBody("application/json; charset=utf-8", utf8(json));
    }

    /** The text gzip-compressed; the caller names the encoding in its headers. */
    public static FunRequestBody createGzipBody(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream has to close before toByteArray so its trailer is written;
        // try-with-resources closes it first.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(utf8(text));
        } catch (IOException e) {
            // Writing to an in-memory stream raises no real IOException, so the checked exception
            // is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return new FunRequestBody("application/octet-stream", out.toByteArray());
    }

    private static byte[] utf8(String s) {
        // Null text gives an empty body.
        return s == null ? new byte[0] : s.getBytes(FunIOUtil.UTF8_CHARSET);
    }

    public String contentType() {
        return mContentType;
    }

    public long contentLength() {
        return mBytes.length;
    }

    public byte[] bytes() {
        return mBytes;
    }
}
