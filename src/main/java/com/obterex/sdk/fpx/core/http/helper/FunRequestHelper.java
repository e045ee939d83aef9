/*
 * Builds encrypted HTTP POST requests and decrypts their responses. The JSON parameters are
 * AES-CBC encrypted with the configured API key and a fixed IV. The plaintext is signed with
 * HMAC-SHA256 under the app secret, and the request is tagged with app id, API version and device
 * token. Each builder gets a response interceptor that replaces the body with one that
 * Base64-decodes and decrypts on demand, using the same key and IV. The shared instance reads its
 * credentials from BaseWrapperManager once, so that configuration must be loaded before first use.
 */
package com.obterex.sdk.fpx.core.http.helper;

import android.util.Base64;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class FunRequestHelper {

    /**
     * Joined to appId in the Sec-Tag header, e.g. appId "1001" gives "1001-v1".
     */
    private final String apiVersion = "v1";
    private final String appId;
    private final String appSecret;
    private final String apiKey;
    private final String apiIv;
    static FunRequestHelper instance;

    /**
     * Reads all credentials once. If getFpxConfig returns null for any key, the toString() call
     * throws NullPointerException and no instance is created.
     */
    public FunRequestHelper() {
        this.appId = BaseWrapperManager.getInstance().getFpxConfig("app_id").toString();
        this.appSecret = BaseWrapperManager.getInstance().getFpxConfig("app_secret").toString();
        this.apiKey = BaseWrapperManager.getInstance().getFpxConfig("api_key").toString();
        // A constant rather than a config value; the same value both encrypts requests and
        // decrypts responses, so the server side has to use it too.
        this.apiIv = "1234567890abcdef";
    }

    /**
     * Lazily creates the shared helper on the first call and returns that same object afterwards,
     * so config values changed later are not picked up.
     */
    public static FunRequestHelper getInstance() {
        if (instance == null) {
            instance = new FunRequestHelper();
        }

        return instance;
    }

    public String getApiIv() {
        return apiIv;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * The body carries the encrypted text while AUTH signs the unencrypted text, so the receiver
     * must decrypt before it can check the signature. The builder is returned unbuilt, so callers
     * can still add to it.
     */
    public FunRequest.Builder buildAesRequestBuilder(String url, JSONObject jsonObject) {
        final String paramsText = jsonObject.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        // getBytes() turns the IV string into bytes with the platform default charset; the
        // interceptor does the same, so both ends match.
        FunRequestBody body = FunRequestBody.createTextBody(FunEncrypt.aesCBCEncrypt(apiKey, apiIv.getBytes(), paramsText));
        return new FunRequest.Builder()
            .url(url)
            .post(body)
            .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(appSecret, paramsText))
            .addHeader("Sec-Tag", appId + "-" + this.apiVersion)
            .addHeader("Fp-Device-Token", FunDevice.getFpDeviceToken())
            .setResponseInterceptor(obtainAesDecryptResponseInterceptor());
    }

    /**
     * Builds the same encrypted, signed request as buildAesRequestBuilder, with one extra
     * Content-Type header set to application/json.
     */
    public FunRequest.Builder buildAesRequestBuilderByConfig(String url, JSONObject jsonObject) {
        final String paramsText = jsonObject.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        FunRequestBody body = FunRequestBody.createTextBody(FunEncrypt.aesCBCEncrypt(this.apiKey, this.apiIv.getBytes(), paramsText));
        return new FunRequest.Builder()
                .url(url)
                .post(body)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(this.appSecret, paramsText))
                .addHeader("Sec-Tag", this.appId + "-" + this.apiVersion)
                .addHeader("Fp-Device-Token", FunDevice.getFpDeviceToken())
            .addHeader("Content-Type", "application/json")
                .setResponseInterceptor(obtainAesDecryptResponseInterceptor());
    }

    /**
     * A new interceptor is created per request. It keeps the request, HTTP code and message as
     * they are and swaps only the body.
     */
    private IFunResponseInterceptor obtainAesDecryptResponseInterceptor() {
        return new IFunResponseInterceptor() {
            @Override
            public FunResponse handleResponse(final FunResponse originalResponse) {
                FunResponse.Builder builder = new FunResponse.Builder()
                    .request(originalResponse.request())
                    .httpCode(originalResponse.httpCode())
                    .msg(originalResponse.msg());

                // -1: request failed, no body to decrypt
                if (originalResponse.httpCode() == -1) {
                    FunResponse funResponse = builder.build();
                    FunLog.v("FunRequestHelper.ResponseInterceptor -> url: {0} \nhttpCode: {1} \nmsg: {2}",
                        funResponse.url(),
                        funResponse.httpCode(),
                        funResponse.msg());
                    return funResponse;
                }

                FunResponse r = builder
                    .body(new IFunResponseBody() {

                        // Holds the decoded text and is filled only by string(). Once it is set,
                        // bytes() returns its bytes instead of decoding again.
                        private String bodyText;

                        @Override
                        public long contentLength() {
                            // Reports the original body's length, i.e. that of the Base64 text,
                            // not of the decrypted bytes.
                            return originalResponse.bodyContentLength();
                        }

                        @Override
                        public String contentType() {
                            return originalResponse.bodyContentType();
                        }

                        @Override
                        public String string() {
                            // The first call decodes through bytes() and stores the result; later
                            // calls return the stored string.
                            String s = bodyText;
                            if (s == null) {
                                s = new String(bytes());
                                bodyText = s;
                            }
                            return s;
                        }

                        @Override
                        public byte[] bytes() {
                            String s = bodyText;
                            if (s == null) {
                                // Until string() has run, every bytes() call reads the original
                                // body again and repeats the decode and decryption.
                                byte[] bytes = originalResponse.bodyBytes();
                                String srcBodyText = new String(bytes);
                                try {
                                    FunLog.d("[FPRequestHelper] src: {0}", srcBodyText);
                                    // Any decode or decrypt error falls to the catch, which
                                    // returns the raw bytes unchanged. This lets a body that was
                                    // never encrypted, such as plain text, still reach the caller.
                                    byte[] decoded = Base64.decode(bytes, Base64.NO_WRAP);
                                    return FunEncrypt.aesCBCDecryptToBytes(apiKey, apiIv.getBytes(), decoded);
                                } catch (Exception e) {
                                    FunLog.w("[FPRequestHelper|bytes] get bytes failed, srcBodyText: {0}", srcBodyText, e);
                                    return bytes;
                                }
                            } else {
                                return s.getBytes();
                            }
                        }

                        @Override
                        public InputStream byteStream() {
                            // Each call wraps a fresh bytes() result in a new stream.
                            return new ByteArrayInputStream(bytes());
                        }

                        @Override
                        public void close() {

                        }
                    }).build();
                FunLog.v("FunRequestHelper.ResponseInterceptor -> url: {0} \nhttpCode: {1} \nmsg: {2} \nbody: {3}",
                    r.url(),
                    r.httpCode(),
                    r.msg(),
                    r.bodyString());
                return r;
            }
        };
    }

}
