/*
 * Uploads local files one by one on a background thread. Each file is read whole into memory and
 * sent as the raw POST body, with a content type guessed from its name. The request is signed over
 * a query of app id, name and a timestamp in seconds. The result code comes from the server's
 * JSON, or from the HTTP status when no code is given. report passes success (code 0) or failure
 * to the listener on the UI thread. init must run first, because every upload reads the stored
 * url, app id and secret.
 */
package com.obterex.sdk.upload;

import android.net.Uri;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files to the upload server: each file is POSTed as it is to
 * {uploadUrl}?api_app_id&name&ts&sign, sign being Base64(HMAC-SHA256(secretKey, the query before
 * it)); the server answers {"code":0,"data":{"url":..}}.
 */
public class FunUploadSDK {

    private String mUploadUrl;
    private String mAppId;
    private String mSecretKey;

    public static FunUploadSDK getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final FunUploadSDK INSTANCE = new FunUploadSDK();
    }

    public void init(String uploadUrl, String appId, String secretKey) {
        mUploadUrl = uploadUrl;
        mAppId = appId;
        mSecretKey = secretKey;
    }

    /**
     * Uploads the files one after another in the background (file paths, file:// or content://
     * uris) and tells the listener of each.
     */
    public void uploadFilesByUri(List<String> uris, FunUploadListener listener) {
        // The list is copied, so later changes to the caller's list don't reach the background
        // loop.
        final List<String> files = new ArrayList<>(uris);
        ThreadUtil.exec(() -> {
            for (String uri : files) {
                upload(uri, listener);
            }
        });
    }

    private void upload(String uri, FunUploadListener listener) {
        byte[] bytes;
        // The name is the uri's last path segment; /sdcard/a/b.png gives b.png.
        String name = Uri.parse(uri).getLastPathSegment();
        try (InputStream in = open(uri)) {
            // The whole file is held in memory. A read failure reports code 1 and sends no
            // request.
            bytes = in.readAllBytes();
        } catch (Exception e) {
            FunLog.e("[FunUploadSDK|upload] can't read {0}", uri, e);
            report(listener, uri, 1, "can't read " + uri, null);
            return;
        }
        String query = "api_app_id=" + Uri.encode(mAppId) + "&name=" + Uri.encode(name)
                + "&ts=" + System.currentTimeMillis() / 1000;
        // The signature covers exactly the query text before &sign, with the values encoded, so
        // the server must sign the same string.
        String sign = FunEncrypt.hmacSHA256Encrypt(mSecretKey, query);
        // The type is guessed from the name's extension; an unknown or missing extension falls
        // back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(name);
        FunRequest request = new FunRequest.Builder()
                .url(mUploadUrl + "?" + query + "&sign=" + Uri.encode(sign))
                .post(new FunRequestBody(type == null ? "application/octet-stream" : type, bytes))
                .build();
        FunResponse response = FunHttpHelper.sendSync(request);
        JSONObject body = response.bodyJson();
        // A 200 with {"code":0} gives 0. A 200 without a code gives -1. An error answer without a
        // code gives its HTTP status, for example 500.
        int code = response.isSuccessful() ? FunJson.optInt(body, "code", -1) : FunJson.optInt(body, "code", response.httpCode());
        String url = FunJson.optString(FunJson.optJObject(body, "data"), "url");
        FunLog.i("[FunUploadSDK|upload] {0} -> code {1}, url {2}", uri, code, url);
        // The server's msg is used when present, else the response's own message.
        report(listener, uri, code, FunJson.optString(body, "msg", response.msg()), url);
    }

    private static InputStream open(String uri) throws Exception {
        if (uri.startsWith("content://")) {
            return FunSdk.getAppContext().getContentResolver().openInputStream(Uri.parse(uri));
        }
        return new FileInputStream(uri.startsWith("file://") ? new File(Uri.parse(uri).getPath()) : new File(uri));
    }

    private static void report(FunUploadListener listener, String uri, int code, String msg, String url) {
        if (listener == null) return;
        ThreadUtil.runOnUI(() -> {
            // Only code 0 is success, so a read failure (1) and any HTTP status are failures.
            if (code == 0) {
                listener.onSuccess(uri, url);
            } else {
                listener.onFailure(uri, code, msg);
            }
        });
    }
}
