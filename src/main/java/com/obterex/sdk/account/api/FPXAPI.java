/*
 * Sends account requests to a configured account server and turns the JSON replies into FPResult
 * values for an ApiCallback. There are three requests: guest device login, binding a third-party
 * channel, and starting a new game. Each public request fills a JSONObject with shared app and
 * device fields through setBaseParams. It then goes through send, which builds the request with
 * backup URLs, posts a "traceRum" monitoring event, and forwards the reply to a handler. The
 * handlers read code, msg and data, store the session key in AccountManager on success, and pass
 * control to the FPX delegate from CallbackManager or to the caller. HTTP failures become FPResult
 * values through handleFailureResponse.
 */
package com.obterex.sdk.account.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_notify.FunNotify;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.callback.ApiCallback;
import com.obterex.sdk.account.callback.RiskCallback;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.FPHelper;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.viewmodel.UIManager;
import com.obterex.sdk.bi.FunLogAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FPXAPI {
    /**
     * Each path is appended to fpxServerUrl, to every backup URL, and is also mapped to the
     * service name used in monitoring events.
     */
    private static final String DEVICE_LOGIN = "/api/device_login";
    private static final String BIND_UPGRADE = "/api/bind_upgrade";
    private static final String START_NEW_GAME = "/api/start_new_game";

    /**
     * 游客登陆
     */
    public static void guestLogin(ApiCallback<FPXUserData> callback) {
        FunLog.d("guest login platform ");

        // The same params object is reused by the retry below, so every field from the first
        // request is kept and only verify_data and captcha_channel are added to it.
        JSONObject params = new JSONObject();
        setBaseParams(params);
        // register_code is sent only once an activation code has been stored;
        // obtainAccountApiCallback closes the activation view in that case.
        if (!TextUtils.isEmpty(AccountManager.getInstance().mActivationCode)) {
            FunJson.put(params, "register_code", AccountManager.getInstance().mActivationCode);
        }

        // The lambda is the RiskCallback that obtainAccountApiCallback hands to the delegate's
        // fpxVerify; when it is invoked, the device login is sent again to the same path.
        send(DEVICE_LOGIN, params, obtainAccountApiCallback(callback, rid -> {
            // A null or empty rid resends the request unchanged; otherwise the rid is wrapped as
            // verify_data {"rid": rid} with captcha_channel "sm".
            if (rid != null && !rid.isEmpty()) {
                JSONObject verify_data = new JSONObject();
                FunJson.put(verify_data, "rid", rid);
                FunJson.put(params, "verify_data", verify_data);
                FunJson.put(params, "captcha_channel", "sm");
            }
            // The retry passes a null RiskCallback, so a risk check on the second reply has no
            // lambda to resend with.
            send(DEVICE_LOGIN, params, obtainAccountApiCallback(callback, null));
        }));
    }

    /**
     * 绑定
     */
    public static void accountBind(String token, String openId, String type, JSONObject data, ApiCallback<FPXUserData> callback) {
        FunLog.d("guest login platform ");

        JSONObject params = new JSONObject();
        setBaseParams(params);
        FunJson.put(params, "bind_channel_id", type);
        // The session key comes from AccountManager, so the bind applies to the session stored by
        // the last successful login or bind.
        FunJson.put(params, "session_key", AccountManager.getInstance().getFPXSessionkey());
        FunJson.put(params, "bind_channel_token", token);
        FunJson.put(params, "bind_channel_uid", openId);
        FunJson.put(params, "bind_channel_data", data);

        // obtainBindApiCallback ignores its RiskCallback argument, so null here changes nothing.
        send(BIND_UPGRADE, params, obtainBindApiCallback(callback, null));
    }

    /**
     * 开始新游戏
     *
     * @param sessionKey  FPX中的sessionKey
     */
    public static void startNewGame(boolean showLoading, String sessionKey, ApiCallback<FPUser> callback) {
        // Both branches of obtainFPXApiCallback dismiss this loading view, on success or failure.
        if (showLoading) {
            FPLoadingView.showView();
        }

        JSONObject params = new JSONObject();
        setBaseParams(params);
        // Uses the caller's sessionKey rather than the one stored in AccountManager.
        FunJson.put(params, "session_key", sessionKey);

        send(START_NEW_GAME, params, obtainFPXApiCallback(callback));
    }

    private static void setBaseParams(JSONObject params) {

        // Fields shared by all three requests; FunJson.put replaces a key already present, so a
        // later put of the same key wins.
        FunJson.put(params, "app_id", ConfigManager.getInstance().getBuildInfo().fpxAppId);
        FunJson.put(params, "device_id", DeviceUtils.getAndroidId());
        //数据来源
        FunJson.put(params, "from", "sdk");
        //固定值,不用修改
        FunJson.put(params, "os", "android");
        FunJson.put(params, "app_version", DeviceUtils.getVersionName());
        FunJson.put(params, "appsflyer_id", FunDevice.getAppsflyerId());
        FunJson.put(params, "ip", DeviceUtils.getDeviceInfo().outClientIP);
        FunJson.put(params, "device_level", DeviceUtils.getDeviceInfo().deviceLevel);
        FunJson.put(params, "bundle_id", DeviceUtils.getPackageName(FunSdk.getActivity()));
        FunJson.put(params, "lang", ConfigManager.getInstance().getBuildInfo().lang);
        FunJson.put(params, "device_uuid", DeviceUtils.getPlayerUUID());
        FunJson.put(params, "fp_device_id", FunDevice.getFpDeviceId());
        FunJson.put(params, "device_info", FunDevice.obtainApiDeviceInfo());
        FunJson.put(params, "channel_id", ConfigManager.getInstance().getBuildInfo().channelId);
        FunJson.put(params, "package_id", ConfigManager.getInstance().getBuildInfo().packageId);
        FunJson.put(params, "device_tag", DeviceUtils.getDeviceUUID());
        // Replaces the build-info "lang" put above, so the device locale is what the server
        // receives.
        FunJson.put(params, "lang", FunLanguageUtils.getLocaleLang());

        FunJson.put(params, "sub_channel_id", ConfigManager.getInstance().getBuildInfo().subChannelId);
        // An empty string is sent when the log agent has no config.
        FunJson.put(params, "log_tag", getLogTag());
        FunJson.put(params, "sdk_version", "2.7.1");
    }

    /**
     * Handler for startNewGame: it builds an FPUser from data for any code, stamps loginTime with
     * local wall-clock time and marks the login type as guest. It stores no session key and does
     * not call the delegate.
     */
    private static FunCallback obtainFPXApiCallback(ApiCallback<FPUser> callback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                FPLoadingView.dismissView();

                FunLog.i("[FPApiHelper|obtainLoginApiCallback] body:[{0}]", response.bodyString());
                JSONObject json = response.bodyJson();
                String msg = FunJson.optString(json, "msg");
                // A missing "code" becomes -1, which the caller sees as a non-success result.
                int code = FunJson.optInt(json, "code", -1);
                JSONObject dataJson = FunJson.optJObject(json, "data");
                FPUser fpUser = new FPUser();
                fpUser.fpxUserData = new FPXUserData().parseFromResponseBodyData(dataJson);
                fpUser.fpxUserData.loginTime = System.currentTimeMillis();
                fpUser.loginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST;

                if (callback != null) {
                    final ApiCallback apiCallback = callback;
                    // The result is delivered on the UI thread; the raw ApiCallback copy lets the
                    // generic FPResult pass without a cast.
                    ThreadUtil.runOnUI(() -> apiCallback.onResult(new FPResult<>(code, msg).setData(fpUser)));
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FPLoadingView.dismissView();

                FunLog.e("[FPApiHelper|obtainLoginApiCallback] failure, {0}", e.httpInfo(), e);
                FPResult result = handleFailureResponse(e);
                if (callback != null) {
                    final ApiCallback apiCallback = callback;
                    ThreadUtil.runOnUI(() -> apiCallback.onResult(result));
                }
            }
        };
    }

    /**
     * Handler for accountBind. The session key is replaced and the delegate updated only when the
     * code equals FPX_CODE_SUCCESS and a delegate exists. The caller receives the parsed result on
     * the UI thread for every code.
     */
    private static FunCallback obtainBindApiCallback(ApiCallback<FPXUserData> callback, RiskCallback riskCallback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                FunLog.i("[FunSDKApi|obtainAccountApiCallback] body:[{0}]", response.bodyString());

                JSONObject json = response.bodyJson();
                String msg = FunJson.optString(json, "msg");
                int code = FunJson.optInt(json, "code");
                JSONObject dataJson = FunJson.optJObject(json, "data");
                FPXUserData fpxUserData = new FPXUserData().parseFromResponseBodyData(dataJson);
                //验证通过
                if (CallbackManager.getInstance().getFpxDelegate() != null && code == FunApiCode.FPX_CODE_SUCCESS) {
                    CallbackManager.getInstance().getFpxDelegate().upUserData(fpxUserData);
                    AccountManager.getInstance().setFPXSessionkey(fpxUserData.sessionKey);
                }
                //返回结果
                if (callback != null) {
                    ThreadUtil.runOnUI(() -> callback.onResult(new FPResult<FPXUserData>(code, msg).setData(fpxUserData)));
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FunSDKApi|obtainAccountApiCallback] failure, {0}", e.httpInfo());
                FPResult result = handleFailureResponse(e);
                if (callback != null) {
                    final ApiCallback apiCallback = callback;
                    ThreadUtil.runOnUI(() -> apiCallback.onResult(result));
                }
            }
        };
    }

    /**
     * Handler for device login. A 110011 reply shows the activation view and the caller gets
     * nothing back. Otherwise work continues only when both the callback and the delegate are
     * present; on success the session key is stored before fpxVerify runs.
     */
    private static FunCallback obtainAccountApiCallback(ApiCallback<FPXUserData> callback, RiskCallback riskCallback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                FunLog.i("[FunSDKApi|obtainAccountApiCallback] body:[{0}]", response.bodyString());
                JSONObject json = response.bodyJson();
                String msg = FunJson.optString(json, "msg");
                int code = FunJson.optInt(json, "code");
                JSONObject dataJson = FunJson.optJObject(json, "data");
                FPXUserData fpxUserData = new FPXUserData().parseFromResponseBodyData(dataJson);
                // Runs before the code is examined, so a 110011 reply closes the activation view
                // and then opens it again in the next branch.
                if (!TextUtils.isEmpty(AccountManager.getInstance().mActivationCode)) {
                    UIManager.getInstance().closeActivationView();
                }
                if (code == FunApiCode.CODE_ACCOUNT_ENTER_REGISTER_CODE) {//返回110011，输入注册码
                    UIManager.getInstance().showActivationView();
                } else if (callback != null && CallbackManager.getInstance().getFpxDelegate() != null) {
                    //码验证通过
                    if (code == FunApiCode.FPX_CODE_SUCCESS) {
                        AccountManager.getInstance().setFPXSessionkey(fpxUserData.sessionKey);
                    } else {
                        //返回结果
                        callback.onResult(new FPResult<>(-9999, msg));
                    }
                    //风控检测验证
                    CallbackManager.getInstance().getFpxDelegate().fpxVerify(code, msg, fpxUserData, callback, riskCallback);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FunSDKApi|obtainAccountApiCallback] failure, {0}", e.httpInfo());
                FPResult result = handleFailureResponse(e);
                if (callback != null) {
                    final ApiCallback apiCallback = callback;
                    ThreadUtil.runOnUI(() -> apiCallback.onResult(result));
                }

            }
        };
    }

    private static void send(String url_p, JSONObject jsonObject, FunCallback funCallback) {
        // Latency uses the monotonic elapsedRealtime clock; the wall-clock time is kept only for
        // the reported timestamps.
        long sinceBoot = SystemClock.elapsedRealtime();
        long currentTimestamp = System.currentTimeMillis();

        FunRequest request = buildAccountRequestForFPX(url_p, jsonObject);
        String serviceName = FPHelper.getService_name(url_p);
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                // received_ts is derived from the wall-clock start plus the elapsed latency: a
                // request at 1,000,000 ms that takes 250 ms reports 1,000,250.
                long httpLatency = SystemClock.elapsedRealtime() - sinceBoot;
                // request_size is 0 when the request has no body.
                long requestSize = request.body() != null ? request.body().contentLength() : 0;
                Map<String, Object> params = new HashMap<>();
                params.put("service_name", serviceName);
                params.put("protocol", "http");
                params.put("http_url", response.url());
                params.put("http_status", response.httpCode());
                params.put("http_latency", httpLatency);
                params.put("request_size", requestSize);
                params.put("response_size", response.bodyContentLength());
                params.put("request_ts", currentTimestamp);
                params.put("received_ts", currentTimestamp + httpLatency);
                Map<String, Object> details = new HashMap<>();
                details.put("details", params);
                details.put("eventName", "service_monitoring");
                details.put("tag", "rum");
                // The monitoring event is posted before the wrapped handler runs, so it is sent
                // even if that handler throws.
                FunNotify.SendEvent("traceRum", details);
                funCallback.onResponse(response);
            }

            @Override
            public void onFailure(FunHttpException exception) {
                long httpLatency = SystemClock.elapsedRealtime() - sinceBoot;
                long requestSize = request.body() != null ? request.body().contentLength() : 0;
                Map<String, Object> params = new HashMap<>();
                params.put("service_name", serviceName);
                params.put("protocol", "http");
                params.put("http_url", exception.url());
                params.put("http_status", exception.httpCode());
                params.put("http_latency", httpLatency);
                params.put("request_size", requestSize);
                // No body size is reported on failure, even when the error reply carried one.
                params.put("response_size", 0);
                params.put("request_ts", currentTimestamp);
                params.put("received_ts", currentTimestamp + httpLatency);
                Map<String, Object> details = new HashMap<>();
                details.put("details", params);
                details.put("eventName", "service_monitoring");
                details.put("tag", "rum");
                FunNotify.SendEvent("traceRum", details);
                funCallback.onFailure(exception);
            }
        });
    }

    private static FunRequest buildAccountRequestForFPX(String url_p, JSONObject params) {
        FPInfo buildInfo = ConfigManager.getInstance().getBuildInfo();
        // The path is joined to the base URL by plain concatenation, so any trailing slash on
        // fpxServerUrl is kept as is.
        String url = buildInfo.fpxServerUrl + url_p;
        // Backup URLs are built from fpxAccountBackupUrls with the same path.
        String [] tryBuildBackupUrls = FPRequestHelper.tryBuildBackupUrls(buildInfo.fpxAccountBackupUrls, url_p);
        return FPRequestHelper.buildAesRequestBuilderForFPX(url, params).backupUrls(tryBuildBackupUrls).build();
    }

    /**
     * 处理http请求失败之后返回的数据
     */
    public static <T> FPResult<T> handleFailureResponse(FunHttpException e) {
        // Server-readable errors keep their own code (-1 if absent) and msg; all others become
        // E_HTTP_ERROR with the localized network-error text.
        FPResult result = new FPResult();
        if (isParseErr(e)) {
            JSONObject json = e.response().bodyJson();
            result.code = FunJson.optInt(json, "code", -1);
            result.msg = FunJson.optString(json, "msg");
        } else {
            result.code = FunApiCode.E_HTTP_ERROR;
            result.msg = FunResUtil.getString("fp_account_ui__network_err");
        }
        return result;
    }

    /**
     * 判断http请求失败之后返回的数据，是否可以被解析
     */
    public static boolean isParseErr(FunHttpException e) {
        // True only for status 400, 403 or 500 whose body starts with "{" and ends with "}". For
        // example, a 502 or a 400 with a plain-text body falls back to the network error. The
        // check is on shape only; the body is parsed afterwards by bodyJson.
        int code = e.httpCode();
        return (
                code == FunApiCode.HTTP_400 ||
                        code == FunApiCode.HTTP_403 ||
                        code == FunApiCode.HTTP_500
        ) &&
                e.bodyString() != null &&
                e.bodyString().startsWith("{") &&
                e.bodyString().endsWith("}");
    }

    private static String getLogTag() {
        // Returns the log agent app id, used as log_tag in every request.
        return FunLogAgent.getInstance().getConfig() != null ? FunLogAgent.getInstance().getConfig().getLogAgentAppId() : "";
    }
}
