/*
 * An immutable request description made through Builder. FunHttpHelper reads its URL, method,
 * headers, body and timeout, and uses withUrl to make one copy for each URL it tries. newBuilder
 * copies every field back into a Builder, so a request can be varied without changing the
 * original.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.utils.ArrayUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request for FunHttpHelper: GET, or POST with a body; backup URLs tried in order. */
public final class FunRequest {

    /**
     * Used whenever the builder's timeout is zero or negative.
     */
    public static final int DEFAULT_TIMEOUT = 10000;

    private final String mUrl;
    private final String mMethod;
    private final Map<String, String> mHeaders;
    private final FunRequestBody mBody;
    private final String[] mBackupUrls;
    private final int mTimeout;
    private final boolean mToUIThread;
    private final IFunResponseInterceptor mInterceptor;

    private FunRequest(Builder b) {
        mUrl = b.url;
        mMethod = b.method;
        // Copied and then wrapped, so later addHeader calls on the builder leave a built request
        // unchanged and headers() cannot be modified.
        mHeaders = Collections.unmodifiableMap(new LinkedHashMap<>(b.headers));
        mBody = b.body;
        mBackupUrls = ArrayUtils.fixNull(b.backupUrls);
        // Example: timeout(0) or timeout(-5) gives 10000 ms, while timeout(3000) keeps 3000.
        mTimeout = b.timeout > 0 ? b.timeout : DEFAULT_TIMEOUT;
        mToUIThread = b.toUIThread;
        mInterceptor = b.interceptor;
    }

    public String url() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public FunRequestBody body() {
        return mBody;
    }

    public String[] backupUrls() {
        return mBackupUrls;
    }

    /** Connect and read timeout, ms. */
    public int timeout() {
        return mTimeout;
    }

    /** Whether the callback runs on the UI thread. */
    public boolean isToUIThread() {
        return mToUIThread;
    }

    public IFunResponseInterceptor responseInterceptor() {
        return mInterceptor;
    }

    /** The same request sent to another URL. */
    public FunRequest withUrl(String url) {
        // Everything else is carried over, including the backup URLs, but sendSync builds its URL
        // list from the original request, so the copy's list is not walked again.
        Builder b = newBuilder();
        b.url = url;
        return b.build();
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.url = mUrl;
        b.method = mMethod;
        b.headers.putAll(mHeaders);
        b.body = mBody;
        // The same array is shared by both requests; it is not copied.
        b.backupUrls = mBackupUrls;
        b.timeout = mTimeout;
        b.toUIThread = mToUIThread;
        b.interceptor = mInterceptor;
        return b;
    }

    public static final class Builder {
        private String url;
        /**
         * GET unless post() is called.
         */
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private FunRequestBody body;
        private String[] backupUrls;
        private int timeout;
        private boolean toUIThread;
        private IFunResponseInterceptor interceptor;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            this.method = "GET";
            // Switching back to GET drops any body that post set.
            this.body = null;
            return this;
        }

        public Builder post(FunRequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A null name or value is skipped, and a repeated name replaces the earlier value.
            if (name != null && value != null) headers.put(name, value);
            return this;
        }

        public Builder backupUrls(String[] urls) {
            this.backupUrls = urls;
            return this;
        }

        public Builder timeout(int timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }

        public Builder toUIThread() {
            this.toUIThread = true;
            return this;
        }

        public Builder setResponseInterceptor(IFunResponseInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public FunRequest build() {
            return new FunRequest(this);
        }
    }
}
