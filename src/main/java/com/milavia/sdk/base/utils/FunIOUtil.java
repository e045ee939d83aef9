/*
 * Stream helpers: readBytes drains a stream into a byte array, and closeQuietly closes a stream
 * while swallowing IOException.
 */
package com.milavia.sdk.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class FunIOUtil {

    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private FunIOUtil() {
    }

    /**
     * A null stream gives an empty array; the stream is read to its end and left open for the
     * caller to close.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            int n;
            // Only -1 ends the loop, and each pass copies just the n bytes that were read.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignore) {
            // nothing to do
        }
    }
}
