/*
 * Client for the custom push server. Each call starts from getPushParams, adds its fields and
 * posts to an /apiv2 path on FcmPushConfig.serverUrl through buildAesRequestBuilder. That builder
 * encrypts the JSON with AES-CBC, signs the plaintext with HMAC-SHA256 and installs an interceptor
 * that Base64-decodes and decrypts the reply. Every response the HTTP layer reports as success
 * becomes PushResult(1, "ok"). Failures go through handleFailureResponse, which takes code and msg
 * from a JSON error body or falls back to a fixed code. Callbacks are invoked without a null
 * check, so they must be non-null.
 */
package com.obterex.sdk.push.utils;

import android.util.Base64;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.FcmPushConfig;
import com.obterex.sdk.push.FPNotification;
import com.obterex.sdk.push.fcm.FCMPushService;
import com.obterex.sdk.push.fcm.PushResult;
import com.obterex.sdk.push.listener.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义的push服务端接口
 *
 * 这里只是记录了一下自定义的服务端接口请求
 */
public class PushServerAPI {

    /**
     * device token注册接口
     *
     * @param callback 回调
     */
    public static void registerDeviceToken(final String device_token, final ResultCallback<PushResult<String>> callback) {
        JSONObject params = getPushParams();
        FunJson.put(params, "device_token", device_token);//device_token
        FunJson.put(params, "lang", FcmPushConfig.lang);//语言
        FunJson.put(params, "channel", "gcm");//渠道
        // Requires a current FunSdk activity; its package name identifies the app.
        FunJson.put(params, "bundle_id", FunSdk.getActivity().getPackageName());
        FunJson.put(params, "device_type", FunDevice.getDeviceType());

        FunRequest fr = buildAesRequestBuilder(FcmPushConfig.serverUrl + "/apiv2/register", params).toUIThread().timeout(8000).build();
        FunHttpHelper.send(fr, new FunCallback() {
            @Override
            public void onResponse(FunResponse resp) {
                // The server reply is not inspected; any response reaching onResponse counts as
                // success.
                PushResult<String> result = new PushResult<>(1, "ok");
                // The token echoed back is the argument passed in, not FCMPushService.deviceToken
                // or anything from the server.
                result.data = device_token;
                callback.onResult(result);
            }

            @Override
            public void onFailure(FunHttpException ex) {
                PushResult<String> result = PushServerAPI.handleFailureResponse(ex);
                callback.onResult(result);
            }
        });
    }

    /**
     * 添加定时任务 接口
     */
    public static void addPushTask(final FPNotification notification, final ResultCallback<PushResult<Void>> callback) {
        JSONObject params = getPushParams();
        // Read at call time; empty if no token has been fetched yet, and the task is still sent.
        FunJson.put(params, "device_token", FCMPushService.deviceToken);

        // Both cases reuse the interval field: repeat with intervalSeconds 3600 sends type 1,
        // interval 3600; a one-shot with delaySeconds 60 sends type 2, interval 60.
        if (notification.repeat) {
            FunJson.put(params, "type", 1);//定时任务类型：1-重复发送；2-单次发送
            FunJson.put(params, "interval", notification.intervalSeconds);
        } else {
            FunJson.put(params, "type", 2);
            FunJson.put(params, "interval", notification.delaySeconds);
        }

        FunJson.put(params, "title", notification.title);//推送标题
        FunJson.put(params, "msg", notification.message);//推送消息
        // Sent as a string; cancelPushTask formats its id the same way, so the two match.
        FunJson.put(params, "message_id", String.valueOf(notification.id));//推送消息ID
        // Unlike registerDeviceToken, the language comes from the device locale rather than
        // FcmPushConfig.lang.
        FunJson.put(params, "lang", FunLanguageUtils.getLocaleLang());//语言
        FunJson.put(params, "channel", "gcm");//渠道
        FunJson.put(params, "device_type", FunDevice.getDeviceType());

        FunRequest fr = buildAesRequestBuilder(FcmPushConfig.serverUrl + "/apiv2/add_task", params).toUIThread().timeout(8000).build();
        FunHttpHelper.send(fr, new FunCallback() {
            @Override
            public void onResponse(FunResponse resp) {
                PushResult<Void> result = new PushResult<>(1, "ok");
                callback.onResult(result);
            }

            @Override
            public void onFailure(FunHttpException ex) {
                PushResult<Void> result = PushServerAPI.handleFailureResponse(ex);
                callback.onResult(result);
            }
        });
    }

    /**
     * 取消推送任务
     */
    public static void cancelPushTask(final int messageId, final ResultCallback<PushResult<Void>> callback) {
        JSONObject params = getPushParams();
        // No device token is sent here, only app_id, user_id, message_id and channel.
        FunJson.put(params, "message_id", String.valueOf(messageId));
        FunJson.put(params, "channel", "gcm");//渠道

        FunRequest funRequest = buildAesRequestBuilder(FcmPushConfig.serverUrl + "/apiv2/cancel_task", params).toUIThread().timeout(8000).build();
        FunHttpHelper.send(funRequest, new FunCallback() {
            @Override
            public void onResponse(FunResponse resp) {
                PushResult<Void> result = new PushResult<>(1, "ok");
                callback.onResult(result);
            }

            @Override
            public void onFailure(FunHttpException ex) {
                PushResult<Void> result = PushServerAPI.handleFailureResponse(ex);
                callback.onResult(result);
            }
        });
    }

    /**
     * 往我们自定义push服务器发送订阅动作
     *
     * @param topics   订阅的topics({"topic1","topic2","topic3",...})
     * @param callback 回调
     */
    public static void subscribeTopics(final List<String> topics, final ResultCallback<PushResult<Void>> callback) {
        JSONObject params = getPushParams();
        // This only notifies the push server; nothing here calls Firebase's own topic
        // subscription.
        FunJson.put(params, "topics", topics);//订阅的topics
        FunJson.put(params, "bundle_id", FunSdk.getActivity().getPackageName());//包名

        FunRequest fr = buildAesRequestBuilder(FcmPushConfig.serverUrl + "/apiv2/subscribe", params).toUIThread().timeout(8000).build();
        FunHttpHelper.send(fr, new FunCallback() {
            @Override
            public void onResponse(FunResponse resp) {
                PushResult<Void> result = new PushResult<>(1, "ok");
                callback.onResult(result);
            }

            @Override
            public void onFailure(FunHttpException ex) {
                PushResult<Void> result = PushServerAPI.handleFailureResponse(ex);
                callback.onResult(result);
            }
        });
    }

    /**
     * 取消订阅
     */
    public static void unsubscribeTopics(final List<String> topics, final ResultCallback<PushResult<Void>> callback) {
        JSONObject params = getPushParams();
        // Same payload as subscribeTopics; only the path differs.
        FunJson.put(params, "topics", topics);//订阅的topics
        FunJson.put(params, "bundle_id", FunSdk.getActivity().getPackageName());//包名

        FunRequest fr = buildAesRequestBuilder(FcmPushConfig.serverUrl + "/apiv2/unsubscribe", params).toUIThread().timeout(8000).build();
        FunHttpHelper.send(fr, new FunCallback() {
            @Override
            public void onResponse(FunResponse resp) {
                PushResult<Void> result = new PushResult<>(1, "ok");
                callback.onResult(result);
            }

            @Override
            public void onFailure(FunHttpException ex) {
                PushResult<Void> result = PushServerAPI.handleFailureResponse(ex);
                callback.onResult(result);
            }
        });
    }


    public static JSONObject getPushParams() {
        // A fresh object on each call, so callers can add fields freely; app_id and user_id are
        // read from FcmPushConfig at call time.
        JSONObject params = new JSONObject();
        FunJson.put(params, "app_id", FcmPushConfig.appId);
        FunJson.put(params, "user_id", FcmPushConfig.userId);
        return params;
    }

    /**
     * 判断是否是服务器内容解析错误.
     */
    public static boolean isParseErr(FunHttpException ex) {
        int httpCode = ex.httpCode();
        // Only 400, 403 and 500 are checked for a server error body; any other code, such as 404,
        // goes straight to the fallback.
        if (httpCode == 400 || httpCode == 403 || httpCode == 500) {
            String body = ex.bodyString();
            // A shape check on the first and last character, not a full parse:
            // {"code":5,"msg":"bad"} passes, while an HTML error page does not.
            return body != null && body.startsWith("{") && body.endsWith("}");
        }
        return false;
    }

    public static <T> PushResult<T> handleFailureResponse(FunHttpException ex) {
        PushResult<T> result = new PushResult<>();
        if (isParseErr(ex)) {
            JSONObject json = ex.response().bodyJson();
            // Example: a 403 with body {"code":2001,"msg":"denied"} yields code 2001 and msg
            // "denied".
            result.code = FunJson.optInt(json, "code");
            result.msg = FunJson.optString(json, "msg");
        } else {
            // Fixed fallback code, with msg taken from ex.httpInfo().
            result.code = 101000;
            result.msg = ex.httpInfo();
        }
        return result;
    }


    /**
     * 构建调用自定义push服务器的AES protocol请求
     * 加密方式: AES/CBC
     *
     * @param url        请求接口
     * @param jsonParams 请求参数
     */
    private static FunRequest.Builder buildAesRequestBuilder(String url, JSONObject jsonParams) {
        // AUTH is computed over this plaintext rather than the ciphertext, so the signature and
        // the encrypted body both come from the same string.
        final String paramsText = jsonParams.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        FunRequestBody funRequestBody = FunRequestBody.createJsonBody(
                FunEncrypt.aesCBCEncrypt(FcmPushConfig.mApiKey, FcmPushConfig.mApiIV.getBytes(), paramsText));
        return new FunRequest.Builder()
                .url(url)
                .post(funRequestBody)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(FcmPushConfig.mAppSecret, paramsText))
                .addHeader("Sec-Tag", FcmPushConfig.appId + "-v1")
                .setResponseInterceptor(obtainAesDecryptResponseInterceptor());
    }

    private static IFunResponseInterceptor obtainAesDecryptResponseInterceptor() {
        return new IFunResponseInterceptor() {
            @Override
            public FunResponse handleResponse(final FunResponse old) {
                // Status and message are copied unchanged; only the body is replaced.
                FunResponse.Builder builder = new FunResponse.Builder()
                        .request(old.request())
                        .httpCode(old.httpCode())
                        .msg(old.msg());
                // A code of -1 gets no body in the rebuilt response, so no decryption is
                // attempted.
                if (old.httpCode() == -1) {
                    return builder.build();
                }
                return builder.body(new IFunResponseBody() {
                    // Decrypted lazily on first read and cached, so string(), bytes() and
                    // byteStream() share one decryption.
                    private byte[] bytes;

                    @Override
                    public long contentLength() {
                        // Length and type pass through from the original body.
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

                                // The reply is decoded from Base64 text without line wraps before
                                // AES-CBC decryption with the same key and IV as the request.
                                byte[] srcDecoded = Base64.decode(src, Base64.NO_WRAP);
                                bytes = FunEncrypt.aesCBCDecryptToBytes(FcmPushConfig.mApiKey, FcmPushConfig.mApiIV.getBytes(), srcDecoded);

                            } catch (Exception e) {
                                FunLog.w("[FPRequestHelper|bytes] get bytes failed", e);
                                // Any decode or decrypt failure caches an empty array, so later
                                // reads return an empty string without retrying.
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

}
