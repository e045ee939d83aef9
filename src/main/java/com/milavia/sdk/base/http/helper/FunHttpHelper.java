/*
 * send runs sendSync through ThreadUtil.exec and then delivers the result. sendSync walks the list
 * built by urls and calls execute once per URL on a copy made with withUrl, stopping at the first
 * attempt whose code is not -1. execute turns every error into a -1 response instead of throwing,
 * so the loop and the interceptor always have a response. If every URL fails, the last attempt's
 * response is kept, so its message holds the final error.
 */
package com.milavia.sdk.base.http.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends FunRequests through HttpURLConnection. The request URL is tried first, then each backup
 * URL in order, until one answers with any HTTP status; when none answers the response has
 * httpCode -1. The request's interceptor sees the final response, then the callback gets it:
 * onResponse for 2xx, onFailure otherwise.
 */
public final class FunHttpHelper {

    private FunHttpHelper() {
    }

    /** Sends in the background; the callback runs there too, or on the UI thread with toUIThread. */
    public static void send(final FunRequest request, final FunCallback callback) {
        ThreadUtil.exec(() -> {
            final FunResponse response = sendSync(request);
            // With no callback nothing is delivered, but the interceptor has already run inside
            // sendSync.
            if (callback == null) return;
            Runnable deliver = () -> {
                // Anything the callback throws is caught and logged here, so it does not escape
                // into the worker or the UI thread.
                try {
                    if (response.isSuccessful()) {
                        callback.onResponse(response);
                    } else {
                        callback.onFailure(new FunHttpException(response));
                    }
                } catch (Throwable e) {
                    FunLog.e("[FunHttpHelper|send] callback failed, url: {0}", response.url(), e);
                }
            };
            if (request.isToUIThread()) {
                ThreadUtil.runOnUI(deliver);
            } else {
                deliver.run();
            }
        });
    }

    /** Sends on the calling thread and returns the (intercepted) response; never null. */
    public static FunResponse sendSync(FunRequest request) {
        FunResponse response = null;
        for (String url : urls(request)) {
            response = execute(request.withUrl(url));
            // Any HTTP code, including 404 or 500, ends the loop; only -1 moves on. Example: url A
            // times out and backup B answers 503, so the result is B's 503 and onFailure receives
            // it.
            if (response.httpCode() != -1) break;
        }
        // Only reached when urls is empty, that is, when the request URL and every backup are null
        // or empty.
        if (response == null) {
            response = new FunResponse.Builder().request(request).httpCode(-1).msg("no url").build();
        }
        IFunResponseInterceptor interceptor = request.responseInterceptor();
        if (interceptor != null) {
            try {
                FunResponse handled = interceptor.handleResponse(response);
                // A null return keeps the original response; if the interceptor throws, the error
                // is logged and the response without interception is used.
                if (handled != null) response = handled;
            } catch (Throwable e) {
                FunLog.e("[FunHttpHelper|sendSync] interceptor failed, url: {0}", response.url(), e);
            }
        }
        return response;
    }

    private static List<String> urls(FunRequest request) {
        List<String> urls = new ArrayList<>();
        // The main URL comes first, and empty or repeated backups are skipped. Example: url A with
        // backups [A, "", B] gives [A, B].
        if (!TextUtils.isEmpty(request.url())) urls.add(request.url());
        for (String backup : request.backupUrls()) {
            if (!TextUtils.isEmpty(backup) && !urls.contains(backup)) urls.add(backup);
        }
        return urls;
    }

    /** One attempt; httpCode -1 with the error as msg when no HTTP answer came. */
    private static FunResponse execute(FunRequest request) {
        FunResponse.Builder builder = new FunResponse.Builder().request(request);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url()).openConnection();
            conn.setConnectTimeout(request.timeout());
            conn.setReadTimeout(request.timeout());
            conn.setRequestMethod(request.method());
            conn.setUseCaches(false);
            FunRequestBody body = request.body();
            if (body != null && body.contentType() != null) {
                // Content-Type is set from the body before the custom headers, so a Content-Type
                // header on the request replaces it.
                conn.setRequestProperty("Content-Type", body.contentType());
            }
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Fixed-length streaming sends a Content-Length and writes the body without
                // buffering or chunking it.
                conn.setFixedLengthStreamingMode(body.bytes().length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.bytes());
                }
            }
            int code = conn.getResponseCode();
            // For 4xx and 5xx codes, getInputStream would throw, so the body is read from the
            // error stream instead.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes;
            try {
                bytes = FunIOUtil.readBytes(in);
            } finally {
                FunIOUtil.closeQuietly(in);
            }
            FunLog.d("[FunHttpHelper] {0} {1} -> {2}", request.method(), request.url(), code);
            // The status message and content type are read from the connection here, before
            // finally disconnects it.
            return builder.httpCode(code)
                    .msg(conn.getResponseMessage())
                    .body(FunResponse.bytesBody(conn.getContentType(), bytes))
                    .build();
        } catch (Throwable e) {
            FunLog.w("[FunHttpHelper] {0} {1} failed: {2}", request.method(), request.url(), e.toString());
            // Any Throwable, such as a malformed URL or a timeout, becomes a -1 response with the
            // error text as msg, which tells sendSync to try the next URL.
            return builder.httpCode(-1).msg(e.toString()).build();
        } finally {
            // Runs on every path, whether the attempt succeeded or failed.
            if (conn != null) conn.disconnect();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context, or any failure during the lookup, counts as no network.
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            FunLog.w("[FunHttpHelper|isNetworkAvailable] failed", e);
            return false;
        }
    }

    /** URL-decodes (UTF-8); the text as given when it is not encoded validly. */
    public static String decode(String text) {
        if (text == null) return null;
        try {
            // Example: "a%20b" gives "a b"; an invalid escape such as "%zz" makes decode throw,
            // and the text is returned unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
