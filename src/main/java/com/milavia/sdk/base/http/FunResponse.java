/*
 * The result of one attempt or of a whole send: the request that was sent, the status code, the
 * status message and an optional body. Builder defaults the code to -1, so a response built
 * without httpCode counts as no answer and isSuccessful is false. The body accessors turn a
 * missing body into empty values, and bytesBody wraps the bytes FunHttpHelper reads into an
 * in-memory body.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

/** The answer to one FunRequest; httpCode -1 (and no body) when no URL answered. */
public final class FunResponse implements Closeable {

    private final FunRequest mRequest;
    private final int mHttpCode;
    private final String mMsg;
    private final IFunResponseBody mBody;

    private FunResponse(Builder b) {
        mRequest = b.request;
        mHttpCode = b.httpCode;
        mMsg = b.msg;
        mBody = b.body;
    }

    public FunRequest request() {
        return mRequest;
    }

    /** The URL that was sent (the backup one when the first did not answer). */
    public String url() {
        // The request held here is the per-URL copy made by withUrl, which is how the backup URL
        // shows up.
        return mRequest == null ? "" : mRequest.url();
    }

    public int httpCode() {
        return mHttpCode;
    }

    public String msg() {
        return mMsg;
    }

    public boolean isSuccessful() {
        // Example: 204 counts as successful, but 304 and -1 do not.
        return mHttpCode >= 200 && mHttpCode < 300;
    }

    public IFunResponseBody body() {
        return mBody;
    }

    public long bodyContentLength() {
        return mBody == null ? 0 : mBody.contentLength();
    }

    public String bodyContentType() {
        return mBody == null ? null : mBody.contentType();
    }

    public byte[] bodyBytes() {
        // With no body, the accessors give an empty array, an empty string, length 0 and a null
        // content type.
        return mBody == null ? new byte[0] : mBody.bytes();
    }

    public String bodyString() {
        return mBody == null ? "" : mBody.string();
    }

    /** Never null. */
    public JSONObject bodyJson() {
        return FunJson.toJObject(bodyString());
    }

    @Override
    public void close() {
        // Closing a bytesBody does nothing, so its data can still be read after close.
        if (mBody != null) mBody.close();
    }

    @Override
    public String toString() {
        return "FunResponse{url=" + url() + ", httpCode=" + mHttpCode + ", msg=" + mMsg + "}";
    }

    /** A body held in memory. */
    public static IFunResponseBody bytesBody(final String contentType, final byte[] bytes) {
        // Null bytes give an empty body; string() always decodes UTF-8, whatever the content type
        // says.
        final byte[] data = bytes == null ? new byte[0] : bytes;
        return new IFunResponseBody() {
            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public String string() {
                return new String(data, FunIOUtil.UTF8_CHARSET);
            }

            @Override
            public byte[] bytes() {
                return data;
            }

            @Override
            public InputStream byteStream() {
                // Each call returns a fresh stream that starts at the first byte.
                return new ByteArrayInputStream(data);
            }

            @Override
            public void close() {
            }
        };
    }

    public static final class Builder {
        private FunRequest request;
        /**
         * Stays -1 until set, which matches the no-answer convention.
         */
        private int httpCode = -1;
        private String msg;
        private IFunResponseBody body;

        public Builder request(FunRequest request) {
            this.request = request;
            return this;
        }

        public Builder httpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder body(IFunResponseBody body) {
            this.body = body;
            return this;
        }

        public FunResponse build() {
            return new FunResponse(this);
        }
    }
}
