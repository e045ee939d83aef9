/*
 * Builds encrypted POST requests and the interceptors that decrypt their responses, with one path
 * for the main credential set and one for the second set. A request turns the JSON params into
 * text and encrypts it with AES-CBC, using the key and IV from ConfigManager's build info. It
 * signs the same plaintext with HMAC-SHA256 and the app secret to make the AUTH header. The
 * response interceptor wraps the response so that the Base64 ciphertext body is decoded and
 * decrypted once, on first read, and cached. tryBuildBackupUrls makes one full URL per base URL
 * for retries.
 */
package com.obterex.sdk.account.api;

import android.text.TextUtils;
import android.util.Base64;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.ArrayUtils;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.impl.ConfigManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class FPRequestHelper {

    /**
     * Returns the builder rather than a built request, so callers can still add to it before
     * building.
     */
    public static FunRequest.Builder buildAesRequestBuilder(String url, JSONObject params) {
        // 构建内容
        String paramsText = params.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        FPInfo info = ConfigManager.getInstance().getBuildInfo();
        // The credentials are read from the current build info on each call, so ConfigManager must
        // hold build info before any request is built.
        String bodyText = FunEncrypt.aesCBCEncrypt(info.ApiKey, info.ApiIV, paramsText);
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] bodyText:[{0}]", bodyText);

        FunRequestBody requestBody = FunRequestBody.createTextBody(bodyText);

        String fpDeviceToken = info.fpDeviceToken;
        // A null or empty token in the build info falls back to the token generated for the
        // device.
        if (TextUtils.isEmpty(fpDeviceToken)) {
            fpDeviceToken = FunDevice.getFpDeviceToken();
        }
        // AUTH signs the plaintext params, not the encrypted body. Sec-Tag joins app id and API
        // version with a dash, so app id 12 and version 3 give "12-3".
        return new FunRequest.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(info.AppSecret, paramsText))
                .addHeader("Sec-Tag", info.AppId + "-" + info.ApiVersion)
                .addHeader("fp_device_token", fpDeviceToken)
                .setResponseInterceptor(obtainAesDecryptResponseInterceptor())
                ;
    }


    /**
     * Same steps as buildAesRequestBuilder, but it uses the second key, IV, secret and app id. It
     * shares ApiVersion, and it sends the token under the header name Fp-Device-Token instead of
     * fp_device_token.
     */
    public static FunRequest.Builder buildAesRequestBuilderForFPX(String url, JSONObject params) {
        // 构建内容
        String paramsText = params.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilderForFPX] paramsText:[{0}]", paramsText);
        FPInfo info = ConfigManager.getInstance().getBuildInfo();
        String bodyText = FunEncrypt.aesCBCEncrypt(info.fpxApiKey, info.fpxApiIV, paramsText);
        FunLog.d("[FPRequestHelper|buildAesRequestBuilderForFPX] bodyText:[{0}]", bodyText);

        FunRequestBody requestBody = FunRequestBody.createTextBody(bodyText);

        String fpxDeviceToken = info.fpDeviceToken;
        if (TextUtils.isEmpty(fpxDeviceToken)) {
            fpxDeviceToken = FunDevice.getFpDeviceToken();
        }
        FunLog.d("[FPRequestHelper|buildAesRequestBuilderForFPX] fpDeviceToken: {0}", fpxDeviceToken);
        return new FunRequest.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(info.fpxAppSecret, paramsText))
                .addHeader("Sec-Tag", info.fpxAppId + "-" + info.ApiVersion)
                .addHeader("Fp-Device-Token", fpxDeviceToken)
                .setResponseInterceptor(obtainAesDecryptResponseInterceptorForFPX())
                ;
    }

    /**
     * 获得加密接口的复用拦截器
     */
    private static IFunResponseInterceptor obtainAesDecryptResponseInterceptor() {
        // Copies the request, HTTP code and message from the original response, and replaces only
        // the body.
        return (IFunResponseInterceptor) old -> {
            FunResponse.Builder builder = new FunResponse.Builder()
                    .request(old.request())
                    .httpCode(old.httpCode())
                    .msg(old.msg());
            // An httpCode of -1 gets no body at all, so nothing is decrypted for it.
            if (old.httpCode() == -1) {
                return builder.build();
            } else {
                return builder.body(new IFunResponseBody() {

                    // 缓存 body
                    private byte[] bytes;

                    @Override
                    public long contentLength() {
                        // Reports the length of the original encrypted body, not the length of the
                        // decrypted bytes.
                        return old.bodyContentLength();
                    }

                    @Override
                    public String contentType() {
                        return old.bodyContentType();
                    }

                    @Override
                    public String string() {
                        // Goes through bytes(), so the decode and decryption happen only once
                        // whether the caller asks for a string, bytes or a stream.
                        return new String(bytes(), FunIOUtil.UTF8_CHARSET);
                    }

                    @Override
                    public byte[] bytes() {
                        if (bytes == null) {
                            try {
                                byte[] src = old.bodyBytes();
                                FunLog.d("[FPRequestHelper] src: {0}", new String(src));
                                // The raw body is expected to be Base64 text of the ciphertext.
                                byte[] decodeSrc = Base64.decode(src, Base64.NO_WRAP);
                                FPInfo info = ConfigManager.getInstance().getBuildInfo();
                                // The key and IV are read again when the body is first read, not
                                // when the request was built.
                                bytes = FunEncrypt.aesCBCDecryptToBytes(info.ApiKey, info.ApiIV, decodeSrc);
                            } catch (Exception e) {
                                FunLog.w("[FPRequestHelper|bytes] get bytes failed", e);
                                // Any failure, such as bad Base64 or a wrong key, becomes an empty
                                // array, so string() returns an empty string instead of throwing.
                                bytes = new byte[0];
                            }
                        }
                        return bytes;
                    }

                    @Override
                    public InputStream byteStream() {
                        return new ByteArrayInputStream(bytes());
                    }

                    @Override
                    public void close() {

                    }
                }).build();
            }
        };
    }


    /**
     * 获得加密接口的复用拦截器
     */
    private static IFunResponseInterceptor obtainAesDecryptResponseInterceptorForFPX() {
        // Same as the main interceptor, except that decryption uses the second key and IV.
        return (IFunResponseInterceptor) old -> {
            FunResponse.Builder builder = new FunResponse.Builder()
                    .request(old.request())
                    .httpCode(old.httpCode())
                    .msg(old.msg());
            if (old.httpCode() == -1) {
                return builder.build();
            } else {
                return builder.body(new IFunResponseBody() {

                    // 缓存 body
                    private byte[] bytes;

                    @Override
                    public long contentLength() {
                        return old.bodyContentLength();
                    }

                    @Override
                    public String contentType() {
                        return old.bodyContentType();
                    }

                    @Override
                    public String string() {
                        return new String(bytes(), FunIOUtil.UTF8_CHARSET);
                    }

                    @Override
                    public byte[] bytes() {
                        if (bytes == null) {
                            try {
                                byte[] src = old.bodyBytes();
                                FunLog.d("[FPRequestHelper] src: {0}", new String(src));
                                byte[] decodeSrc = Base64.decode(src, Base64.NO_WRAP);
                                FPInfo info = ConfigManager.getInstance().getBuildInfo();
                                // Must match the second key and IV used in
                                // buildAesRequestBuilderForFPX, or the body decrypts to an empty
                                // array.
                                bytes = FunEncrypt.aesCBCDecryptToBytes(info.fpxApiKey, info.fpxApiIV, decodeSrc);
                            } catch (Exception e) {
                                FunLog.w("[FPRequestHelper|bytes] get bytes failed", e);
                                bytes = new byte[0];
                            }
                        }
                        return bytes;
                    }

                    @Override
                    public InputStream byteStream() {
                        return new ByteArrayInputStream(bytes());
                    }

                    @Override
                    public void close() {

                    }
                }).build();
            }
        };
    }

    /**
     * 尝试构造备用地址
     *
     * @param baseUrls          基础域名
     * @param pathAndQueryParam 路径和问号参数
     * @return 备用地址
     */
    public static String[] tryBuildBackupUrls(String[] baseUrls, String pathAndQueryParam) {
        // A null or empty array is handed to ArrayUtils.fixNull and no URLs are built.
        if (ArrayUtils.isEmpty(baseUrls)) {
            return ArrayUtils.fixNull(baseUrls);
        }
        String[] backups = new String[baseUrls.length];
        for (int i = 0; i < baseUrls.length; i++) {
            // The strings are joined with no separator, so base "h1" and path "/p?q=1" give
            // "h1/p?q=1". A null element becomes the text "null" followed by the path.
            backups[i] = baseUrls[i] + pathAndQueryParam;
        }
        return backups;
    }

}
