/*
 * Wraps the account server's HTTP endpoints as static calls that each build a JSON body, stamp it
 * with shared app and device fields through setBaseParams, and hand it to send. send builds the
 * request against the configured server URL plus backup URLs, records latency and sizes as a
 * monitoring event, then forwards the outcome to one of several response adapters. The adapters
 * read code (default -1), msg and data from the body, wrap them in an FPResult and post it to the
 * caller's callback on the UI thread. Failures are mapped through handleFailureResponse. Several
 * calls read the current user from AccountManager, so one must already be set when they run.
 */
package com.obterex.sdk.account.api;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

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
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.bean.FPConfig;
import com.obterex.sdk.account.bean.FPGame;
import com.obterex.sdk.account.bean.FPGameRole;
import com.obterex.sdk.account.bean.FPLoginInfo;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.callback.ApiCallback;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.FPHelper;
import com.obterex.sdk.account.view.FPLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号系统相关 Api
 */
public class FPAccountAPI {
    /**
     * Endpoint paths. buildAccountRequest appends each one to the configured ServerUrl and also
     * passes it to FPRequestHelper to derive the backup URLs, so changing a path changes the
     * primary and backup targets together.
     */
    private static final String CONFIG = "/api/get_config";
    private static final String SEND_CODE = "/api/send_code";
    private static final String CHECK_CODE_BY_USER_ID = "/api/code_check";
    private static final String SEND_CODE_BY_USER_ID = "/api/send_code_fpuid";
    private static final String LOGIN = "/api/login";
    private static final String PWD_LOGIN = "/api/password_login";
    private static final String UID_LOGIN = "/api/fpuid_login";
    private static final String SESSION_LOGIN = "/api/session_login";
    private static final String GET_GAME_LIST = "/rolesapi/get_fp_game_list";
    private static final String GET_ROLE_LIST = "/rolesapi/get_fp_game_role_list";
    private static final String BIND_ACCOUNT = "/api/bind";
    private static final String SWITCH_BIND_CHECKED = "/api/switch_check";
    private static final String SOCIAL_CHECK = "/api/social_check";
    private static final String SWITCH_BIND = "/api/switch_bind";

    /**
     * Social-account, session, guest and captcha paths, used by send in the same way as the group
     * above.
     */
    private static final String LOGIN_SOCIAL = "/api/social_login";
    private static final String SOCIAL_BIND = "/api/social_bind";
    private static final String SOCIAL_UNBIND = "/api/social_unbind";
    private static final String GET_LOGIN_INFO = "/api/get_login_info";
    private static final String GET_USER_LOGIN_TYPE_LIST = "/api/get_user_login_type_list";
    private static final String SEND_CODE_SESSION = "/api/send_code_session";
    private static final String GET_QUICK_LOGIN_INFO = "/api/mobile_quick_login";
    private static final String GUEST_LOGIN = "/api/device_login";
    private static final String VERIFY_CAPTCHA = "/api/behavior_verify";


    /**
     * 获取Fun Plus的配置信息
     *
     * @param callback api 返回结果
     */
    public static void getConfig(ApiCallback<FPConfig> callback) {
        // The body carries the country from getCountryCode alongside the shared base fields. The
        // config adapter later starts the csc list download from the URL in this response.
        JSONObject jBody = new JSONObject();
        FunJson.put(jBody, "country_code", getCountryCode());
        setBaseParams(jBody);
        send(CONFIG, jBody, obtainConfigApiCallback(callback));
    }
    /**
     * 获取Fun Plus的电话区号列表
     */
    public static void getCscList(String url) {
       // This is a plain GET to the URL taken from the config response, with an 8000 ms timeout.
       // Unlike the account calls it does not go through send, so it adds no base fields and sends
       // no monitoring event.
       FunHttpHelper.send(new FunRequest.Builder()
                .url(url).toUIThread().get()
                .timeout(8 * 1000)
                .build()
           , new FunCallback() {
               @Override
               public void onResponse(FunResponse response) {
                   // The body is read as a JSON array whose elements are objects holding csc and
                   // name fields.
                   JSONArray array = FunJson.toJArray(response.bodyString());
                   // Only a non-empty array replaces the list and overwrites the saved copy. An
                   // empty array leaves the previous in-memory list and the stored text unchanged.
                   if (array.length() > 0) {
                       List<FPConfig.CscCountry> cscCountryList = new ArrayList<>();
                       for (int i = 0; i < array.length(); i++) {
                           JSONObject object = array.optJSONObject(i);
                           cscCountryList.add(new FPConfig.CscCountry(object.optString("csc"),object.optString("name")) );
                       }
                       // The parsed list goes into the shared config object first. The raw array
                       // text is then saved so the failure branch below can rebuild the same list
                       // later.
                       ConfigManager.getInstance().getConfig().cscList = cscCountryList;
                       ConfigManager.getInstance().saveCscList(array.toString());
                   }
               }

               @Override
               public void onFailure(FunHttpException e) {
                   // When the download fails, the last saved array is parsed the same way. If
                   // nothing was saved, or the saved array is empty, cscList keeps whatever value
                   // it already had.
                   JSONArray array = FunJson.toJArray(ConfigManager.getInstance().getFpCscList());
                   if (array.length() > 0) {
                       List<FPConfig.CscCountry> cscCountryList = new ArrayList<>();
                       for (int i = 0; i < array.length(); i++) {
                           JSONObject object = array.optJSONObject(i);
                           cscCountryList.add(new FPConfig.CscCountry(object.optString("csc"),object.optString("name")) );
                       }
                       ConfigManager.getInstance().getConfig().cscList= cscCountryList;
                   }
               }
           });

    }

    private static FunCallback obtainConfigApiCallback(ApiCallback<FPConfig> callback) {
        // This adapter belongs to getConfig. It reports the parsed config with the server code,
        // starts the csc list fetch, and persists the data only on success.
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {

                FunLog.i("[FPApiHelper|obtainConfigApiCallback] body:[{0}]",
                        response.bodyString());

                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);
                JSONObject jData = FunJson.optJObject(jBody, "data");
                // The config is parsed whether or not code is 0, so a caller must check the result
                // code before trusting its fields.
                FPConfig fpConfig = new FPConfig().parseFromResponseBodyData(jData);

                // The result is posted before the csc list request starts, so the caller's
                // callback never waits on that second request.
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<FPConfig>(code, msg).setData(fpConfig));
                    });
                }
                // The csc list download starts even for a non-zero code, using whatever
                // mobileCscUrl the parsed data held.
                getCscList(fpConfig.mobileCscUrl);

                // Only code 0 persists the raw data object, so an error body never replaces the
                // saved config.
                if (code == 0) {
                    ConfigManager.getInstance().saveConfig(jData.toString());
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FPApiHelper|obtainConfigApiCallback] failure, {0}", e.httpInfo(), e);
                // A transport or HTTP failure becomes an FPResult without data.
                // handleFailureResponse decides whether code and msg come from the error body or
                // from the generic network error.
                FPResult<FPConfig> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    /**
     * 发送验证码
     *
     * @param loginType 绑定类型/登录类型
     * @param codeType  验证码类型
     * @param callback  api 返回结果
     */
    public static void sendCode(ConstantInternal.LoginType loginType, String account, String csc,
                                int codeType, ApiCallback<String> callback) {
        // bind_type comes from the login type's code. The phone type sends the account as mobile
        // together with csc, and every other type sends it as email.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            FunJson.put(jBody, "mobile", account);
            FunJson.put(jBody, "csc", csc);
        } else {
            FunJson.put(jBody, "email", account);
        }
        FunJson.put(jBody, "code_type", codeType);
        // Both send-code variants share one adapter whose result data is an empty string, so only
        // code and msg carry information.
        send(SEND_CODE, jBody, obtainSendCodeApiCallback(callback));
    }


    public static void sendCodeSession(ConstantInternal.LoginType loginType, int codeType,
                                       String sessionKey, ApiCallback<String> callback) {
        // This session variant identifies the target by session_key, so no mobile, csc or email
        // field is sent.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "session_key", sessionKey);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        FunJson.put(jBody, "code_type", codeType);
        send(SEND_CODE_SESSION, jBody, obtainSendCodeApiCallback(callback));
    }

    private static FunCallback obtainSendCodeApiCallback(ApiCallback<String> callback) {
        // Unlike the other adapters, this one never parses a data object. A body without a code
        // field reads as -1, which the caller sees as a failure code.
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {

                FunLog.i("[FPApiHelper|obtainSendCodeApiCallback] body:[{0}]",
                        response.bodyString());

                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);

                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<String>(code, msg).setData(""));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FPApiHelper|obtainSendCodeApiCallback] failure, {0}", e.httpInfo(), e);
                FPResult<String> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    /**
     * 获取用户绑定信息
     *
     * @param fpuid    用户ID
     * @param callback api 返回结果
     */
    public static void getUserBindTypeList(long fpuid,
                                           ApiCallback<FPUser> callback) {
        // Sends the given uid rather than the current user's. The response data is parsed into an
        // FPUser by the shared user-type adapter.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "fp_uid",
                fpuid);

        send(GET_USER_LOGIN_TYPE_LIST, jBody, obtainUserTypeCallback(callback));
    }

    /**
     * 验证账户是否安全登录
     *
     * @param bindType 绑定的类型
     * @param code     验证码
     * @param callback api 返回结果
     */
    public static void codeCheckByUserId(int bindType, String code,
                                         ApiCallback<FPUser> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        // The uid comes from AccountManager's current user rather than a parameter, so a current
        // user must exist before this call.
        FunJson.put(jBody, "fp_uid", AccountManager.getInstance().getFpUser().fpUid);
        FunJson.put(jBody, "code", code);

        FunJson.put(jBody, "bind_type", bindType);


        send(CHECK_CODE_BY_USER_ID, jBody, obtainUserTypeCallback(callback));
    }

    public static void socialCheck(int bindType, SocialInfo socialInfo, ApiCallback<FPUser> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        // Pairs the current user's uid with the social id, token and profile fields from
        // SocialInfo. The reply is parsed into an FPUser through the same adapter as the code
        // check.
        FunJson.put(jBody, "fp_uid", AccountManager.getInstance().getFpUser().fpUid);


        FunJson.put(jBody, "social_id", socialInfo.getSocialId());
        FunJson.put(jBody, "access_token", socialInfo.getSocialToken());

        FunJson.put(jBody, "bind_type", bindType);
        FunJson.put(jBody, "social_name", socialInfo.getSocialName());
        FunJson.put(jBody, "social_data", socialInfo.getSocialData());

        send(SOCIAL_CHECK, jBody, obtainUserTypeCallback(callback));
    }

    /**
     * 账户安全登录向账户绑定的联系发送验证码
     *
     * @param bindType 绑定信息
     * @param callback api 返回结果
     */
    public static void sendCodeByFPUid(int bindType, ApiCallback<FPUser> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "fp_uid", AccountManager.getInstance().getFpUser().fpUid);
        // code_type is fixed at 1 here, and no account string is sent. The server receives only
        // the current uid, this code_type and the given bind_type.
        FunJson.put(jBody, "code_type", 1);
        FunJson.put(jBody, "bind_type", bindType);


        send(SEND_CODE_BY_USER_ID, jBody, obtainUserTypeCallback(callback));
    }

    /**
     * 手机号一键登录
     *
     * @param callback api 返回结果
     * @param token    一键登录 token
     * @param carrier  运营商
     */
    public static void quickLogin(ApiCallback<FPUser> callback, String token, int carrier) {
        // The phone type is used both for bind_type in the body and for the adapter. The adapter's
        // loginType fallback and displayName lookup therefore both use the phone type.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "mobile_quick_login_token", token);
        FunJson.put(jBody, "carrier", carrier);
        FunJson.put(jBody, "bind_type", ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE.getCode());

        send(GET_QUICK_LOGIN_INFO, jBody, obtainLoginApiCallback(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, callback));
    }
    /**
     * 登录
     *
     * @param loginType 登录类型 email , 电话号码
     * @param account   邮箱账号或电话号码
     * @param code      验证码
     * @param callback  api 返回结果
     */
    public static void login(ConstantInternal.LoginType loginType, String account, String csc, String code,
                             ApiCallback<FPUser> callback) {
        // Account fields are chosen as in sendCode. loginType also goes to the adapter so it can
        // fill loginType and displayName on the returned user.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            FunJson.put(jBody, "mobile", account);
            FunJson.put(jBody, "csc", csc);
        } else {
            FunJson.put(jBody, "email", account);
        }
        FunJson.put(jBody, "code", code);

        send(LOGIN, jBody, obtainLoginApiCallback(loginType, callback));
    }


    /**
     * 登录
     *
     * @param username 用户名账号
     * @param password 密码
     * @param callback api 返回结果
     */
    public static void loginPwd(String username, String password, ApiCallback<FPUser> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "username", username);
        FunJson.put(jBody, "password", password);
    }


    /**
     * FPID登录
     *
     * @param loginType 上次登录类型 email , 电话号码
     * @param fpuid     用户ID
     * @param code      验证码
     * @param callback  api 返回结果
     */
    public static void fpUIDLogin(ConstantInternal.LoginType loginType, long fpuid, String code,
                                  ApiCallback<FPUser> callback) {
        // Logs in by uid plus code. loginType is sent as bind_type and also lets the adapter pick
        // displayName from the matching bindInfo entry.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "code", code);
        FunJson.put(jBody, "fp_uid", fpuid);
        FunJson.put(jBody, "bind_type", loginType.getCode());

        send(UID_LOGIN, jBody, obtainLoginApiCallback(loginType, callback));
    }

    public static void sessionLogin(ConstantInternal.LoginType loginType, String sessionKey,
                                    ApiCallback<FPUser> callback) {
        // This convenience overload always shows the loading view. The login adapter dismisses it
        // on success and on failure alike.
        sessionLogin(true, loginType, sessionKey, callback);
    }

    /**
     * 自动登录
     *
     * @param loginType  上次登录类型
     * @param accessCode 登陆标识码
     * @param callback   api 返回结果
     */
    public static void sessionLogin(boolean showLoading, ConstantInternal.LoginType loginType,
                                    String accessCode, ApiCallback<FPUser> callback) {
        // Showing the view is optional, but the login adapter dismisses it unconditionally. The
        // dismiss therefore also runs when this call never showed the view.
        if (showLoading) {
            FPLoadingView.showView();
        }
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "session_key", accessCode);

        send(SESSION_LOGIN, jBody, obtainLoginApiCallback(loginType, callback));
    }

    /**
     * 获取登录信息
     *
     * @param fpuid 用户ID
     */
    public static void getLoginInfo(long fpuid, ApiCallback<FPLoginInfo> callback) {
        // The loading view is shown unconditionally here, and obtainLoginInfoApiCallback dismisses
        // it on either outcome.
        FPLoadingView.showView();
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "fp_uid", fpuid);

        send(GET_LOGIN_INFO, jBody, obtainLoginInfoApiCallback(callback));
    }

    private static FunCallback obtainUserTypeCallback(ApiCallback<FPUser> callback) {
        // This adapter is shared by the bind-type lookup, code check, social check and uid
        // send-code calls. It parses data into an FPUser whatever the code is and never touches
        // the loading view.
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {

                FunLog.i("[FPApiHelper|obtainUserTypeCallback] body:[{0}]",
                        response.bodyString());

                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);
                JSONObject jData = FunJson.optJObject(jBody, "data");
                FPUser fpUser = new FPUser().parseFromResponseBodyData(jData);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<FPUser>(code, msg).setData(fpUser));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FPApiHelper|obtainUserTypeCallback] failure, {0}", e.httpInfo(), e);
                FPResult<FPUser> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    private static FunCallback obtainLoginApiCallback(ConstantInternal.LoginType loginType,
                                                      ApiCallback<FPUser> callback) {
        // The login adapter serves every call that returns a logged-in or rebound user: quick,
        // code, uid, session and social login, plus bind, switch bind, social bind and unbind.
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                // The view is dismissed before anything else on both paths, so it closes even if
                // the parsing that follows throws.
                FPLoadingView.dismissView();
                FunLog.i("[FPApiHelper|obtainLoginApiCallback] body:[{0}]",
                        response.bodyString());
                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);
                JSONObject jData = FunJson.optJObject(jBody, "data");
                FPUser fpUser = new FPUser().parseFromResponseBodyData(jData);

                // When the server omits a login type, the request's type is used. For example, a
                // session login made with the phone type yields a user whose loginType is phone.
                if (fpUser.loginType == null) {
                    fpUser.loginType = loginType;
                }

                // displayName is copied from the bindInfo entry whose bindType equals the
                // request's login type. The loop never stops early, so with two matching entries
                // the later one wins. With no match, displayName keeps its parsed value.
                if (fpUser.bindInfo != null && fpUser.bindInfo.size() > 0) {
                    for (int i = 0; i < fpUser.bindInfo.size(); i++) {
                        if (fpUser.bindInfo.get(i).bindType == loginType) {
                            fpUser.displayName = fpUser.bindInfo.get(i).displayName;
                        }
                    }
                }

                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<FPUser>(code, msg).setData(fpUser));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FPLoadingView.dismissView();
                FunLog.e("[FPApiHelper|obtainLoginApiCallback] failure, {0}", e.httpInfo(), e);
                FPResult<FPUser> result = handleFailureResponse(e);
                if (null != callback) {
                    // The BI login report is sent only when a callback exists. It uses an empty
                    // first argument, the type's title, false, and the failure result's text.
                    BIUtils.loginUserCenter("", loginType.title, false, result.toString());
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    private static FunCallback obtainLoginInfoApiCallback(ApiCallback<FPLoginInfo> callback) {
        return new FunCallback() {
            // This adapter mirrors the login adapter but parses FPLoginInfo and skips the
            // loginType and displayName fill-in. It also dismisses the loading view on both paths.
            @Override
            public void onResponse(FunResponse response) {
                FPLoadingView.dismissView();
                FunLog.i("[FPApiHelper|obtainLoginApiCallback] body:[{0}]",
                        response.bodyString());
                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);
                JSONObject jData = FunJson.optJObject(jBody, "data");
                FPLoginInfo fpLoginInfo = new FPLoginInfo().parseFromResponseBodyData(jData);

                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<FPLoginInfo>(code, msg).setData(fpLoginInfo));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FPLoadingView.dismissView();
                FunLog.e("[FPApiHelper|obtainLoginApiCallback] failure, {0}", e.httpInfo(), e);
                FPResult<FPLoginInfo> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    /**
     * 获取游戏列表
     *
     * @param sessionKey 登陆标识码
     * @param callback   api 返回结果
     */
    public static void getGames(String sessionKey, ApiCallback<List<FPGame>> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        // This listing call is scoped to the session. Its adapter parses the games array only when
        // the code is 0.
        FunJson.put(jBody, "session_key", sessionKey);

        send(GET_GAME_LIST, jBody, obtainGamesApiCallback(callback));
    }

    private static FunCallback obtainGamesApiCallback(ApiCallback<List<FPGame>> callback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {

                FunLog.i("[FPApiHelper|obtainGamesApiCallback] body:[{0}]",
                        response.bodyString());

                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);

                // games stays null for any non-zero code, so on a server error the caller receives
                // null data rather than an empty list.
                List<FPGame> games = null;
                if (code == 0) {
                    JSONObject jData = FunJson.optJObject(jBody, "data");
                    games = FPGame.parseJsonArray(jData.optJSONArray("games"));
                }

                if (null != callback) {
                    // games is reassigned above, so the lambda cannot capture it directly. This
                    // effectively final copy is captured instead.
                    List<FPGame> finalGames = games;
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<List<FPGame>>(code, msg).setData(finalGames));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {

                FunLog.e("[FPApiHelper|obtainGamesApiCallback] failure, {0}", e.httpInfo(), e);

                FPResult<List<FPGame>> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    /**
     * 获取游戏对应的角色列表
     *
     * @param sessionKey 登陆标识码
     * @param callback   api 返回结果
     */
    public static void getRoles(String appId, String sessionKey, ApiCallback<List<FPGameRole>> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "session_key", sessionKey);
        // The appId parameter is sent as search_app_id. The app_id base field still comes from the
        // build info, so the two values can differ.
        FunJson.put(jBody, "search_app_id", appId);

        send(GET_ROLE_LIST, jBody, obtainRolesApiCallback(callback));
    }

    private static FunCallback obtainRolesApiCallback(ApiCallback<List<FPGameRole>> callback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                FunLog.i("[FPApiHelper|obtainRolesApiCallback] body:[{0}]",
                        response.bodyString());

                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);

                // As in the games adapter, roles are parsed only for code 0 and stay null
                // otherwise.
                List<FPGameRole> roles = null;
                if (code == 0) {
                    JSONObject jData = FunJson.optJObject(jBody, "data");
                    roles = FPGameRole.parseJsonArray(jData.optJSONArray("roles"));
                }

                if (null != callback) {
                    // This effectively final copy lets the UI-thread lambda capture the reassigned
                    // roles variable.
                    List<FPGameRole> finalRoles = roles;
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<List<FPGameRole>>(code, msg).setData(finalRoles));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {

                FunLog.e("[FPApiHelper|obtainRolesApiCallback] failure, {0}", e.httpInfo(), e);

                FPResult<List<FPGameRole>> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }
            }
        };
    }

    private static void setBaseParams(JSONObject jBody) {
        // The default overload takes the app id from ConfigManager's build info, and every public
        // call uses it.
        setBaseParams(ConfigManager.getInstance().getBuildInfo().AppId, jBody);
    }

    private static void setBaseParams(String appId, JSONObject jBody) {
        // Each request repeats these device, package, language and build fields. They are read
        // fresh at call time from DeviceUtils, the SDK activity and the build info, so a later
        // configuration change shows up in the next request.
        FunJson.put(jBody, "app_id", appId);
        FunJson.put(jBody, "device_id", DeviceUtils.getAndroidId());
        FunJson.put(jBody, "from", "sdk");
        FunJson.put(jBody, "os", "android");
        FunJson.put(jBody, "bundle_id", DeviceUtils.getPackageName(FunSdk.getActivity()));
        FunJson.put(jBody, "lang", ConfigManager.getInstance().getBuildInfo().lang);
        FunJson.put(jBody, "device_uuid", DeviceUtils.getPlayerUUID());
        FunJson.put(jBody, "fp_device_id", ConfigManager.getInstance().getBuildInfo().fpDeviceId);
        FunJson.put(jBody, "device_info", FunDevice.obtainApiDeviceInfo());
        FunJson.put(jBody, "package_id", ConfigManager.getInstance().getBuildInfo().packageId);
        // The sdk_version value is a literal here, not read from the build info.
        FunJson.put(jBody, "sdk_version", "2.7.1");
    }

    public static void verifySmCaptcha(String rid, ApiCallback<String> callback) {

        // The rid is nested inside a verify_data object, and captcha_channel is the fixed string
        // sm. The result carries only code and msg.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        JSONObject verify_data = new JSONObject();
        FunJson.put(verify_data, "rid", rid);

        FunJson.put(jBody, "verify_data", verify_data);
        FunJson.put(jBody, "captcha_channel", "sm");

        send(VERIFY_CAPTCHA, jBody, obtainVerifyCaptchaApiCallback(callback));

    }

    private static FunCallback obtainVerifyCaptchaApiCallback(ApiCallback<String> callback) {
        // This adapter reports only code and msg, with no data. switchBindChecked reuses it
        // because it also needs nothing beyond the result code.
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                FunLog.i("[FPApiHelper|obtainRolesApiCallback] body:[{0}]",
                        response.bodyString());

                JSONObject jBody = response.bodyJson();
                String msg = FunJson.optString(jBody, "msg");
                int code = FunJson.optInt(jBody, "code", -1);

                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(new FPResult<String>(code, msg));
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {

                FunLog.e("[FPApiHelper|obtainRolesApiCallback] failure, {0}", e.httpInfo(), e);

                FPResult<String> result = handleFailureResponse(e);
                if (null != callback) {
                    ThreadUtil.runOnUI(() -> {
                        callback.onResult(result);
                    });
                }

            }

        };
    }

    public static void bind(String sessionKey,
                            ConstantInternal.LoginType loginType, String account, String csc,
                            String code, ApiCallback<FPUser> callback) {
        // Attaches a phone or email account to the session's user, selecting fields as in
        // sendCode. The reply goes through the login adapter, so displayName follows the bound
        // type.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "session_key", sessionKey);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            FunJson.put(jBody, "mobile", account);
            FunJson.put(jBody, "csc", csc);
        } else {
            FunJson.put(jBody, "email", account);
        }
        FunJson.put(jBody, "code", code);

        send(BIND_ACCOUNT, jBody, obtainLoginApiCallback(loginType, callback));
    }

    public static void switchBindChecked(String sessionKey, ConstantInternal.LoginType loginType,
                                         String code, ApiCallback<String> callback) {
        // Sends session_key, bind_type and the code. The result comes back through the captcha
        // adapter with code and msg only.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "session_key", sessionKey);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        FunJson.put(jBody, "code", code);

        send(SWITCH_BIND_CHECKED, jBody, obtainVerifyCaptchaApiCallback(callback));
    }

    public static void switchBind(String sessionKey,
                                  ConstantInternal.LoginType loginType, String account, String csc,
                                  String code, ApiCallback<FPUser> callback) {
        // The body has the same shape as in bind but goes to the switch-bind path. The login
        // adapter again fills loginType and displayName.
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "session_key", sessionKey);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            FunJson.put(jBody, "mobile", account);
            FunJson.put(jBody, "csc", csc);
        } else {
            FunJson.put(jBody, "email", account);
        }
        FunJson.put(jBody, "code", code);

        send(SWITCH_BIND, jBody, obtainLoginApiCallback(loginType, callback));
    }

    public static void socialBind(ConstantInternal.LoginType loginType, SocialInfo socialInfo, ApiCallback<FPUser> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        // The loading view shown here is closed by the login adapter. session_key is added only
        // when the current user has one, so a null key is left out rather than written.
        FPLoadingView.showView();

        if (AccountManager.getInstance().getFpUser().sessionKey != null) {
            FunJson.put(jBody, "session_key", AccountManager.getInstance().getFpUser().sessionKey);
        }
        FunJson.put(jBody, "bind_type", loginType.getCode());

        FunJson.put(jBody, "social_id", socialInfo.getSocialId());
        FunJson.put(jBody, "access_token", socialInfo.getSocialToken());
        FunJson.put(jBody, "social_email", socialInfo.getSocialEmail());
        FunJson.put(jBody, "social_name", socialInfo.getSocialName());
        FunJson.put(jBody, "social_data", socialInfo.getSocialData());
        send(SOCIAL_BIND, jBody, obtainLoginApiCallback(loginType, callback));
    }

    public static void socialUnBind(ConstantInternal.LoginType loginType,
                                    SocialInfo socialInfo, ApiCallback<FPUser> callback) {
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        // Unlike socialBind, no social_email or social_name is sent and no loading view is shown,
        // though the login adapter still calls dismiss when the request completes.
        FunJson.put(jBody, "session_key", AccountManager.getInstance().getFpUser().sessionKey);
        FunJson.put(jBody, "bind_type", loginType.getCode());
        FunJson.put(jBody, "social_id", socialInfo.getSocialId());
        FunJson.put(jBody, "access_token", socialInfo.getSocialToken());
        FunJson.put(jBody, "social_data", socialInfo.getSocialData());
        send(SOCIAL_UNBIND, jBody, obtainLoginApiCallback(loginType, callback));
    }

    public static void socialLogin(ConstantInternal.LoginType loginType, SocialInfo socialInfo, ApiCallback<FPUser> callback) {
        // Shows the loading view, which the login adapter dismisses. The body carries the full
        // social profile: id, token, email, name and extra data.
        FPLoadingView.showView();
        JSONObject jBody = new JSONObject();
        setBaseParams(jBody);
        FunJson.put(jBody, "bind_type", loginType.getCode());

        FunJson.put(jBody, "social_id", socialInfo.getSocialId());
        FunJson.put(jBody, "access_token", socialInfo.getSocialToken());
        FunJson.put(jBody, "social_email", socialInfo.getSocialEmail());
        FunJson.put(jBody, "social_name", socialInfo.getSocialName());
        FunJson.put(jBody, "social_data", socialInfo.getSocialData());
        // When the current user is a guest, device_id is written again from
        // DeviceUtils.getAndroidId, the same source setBaseParams used. A null current user is
        // tolerated here and skips the check.
        FPUser user = AccountManager.getInstance().getFpUser();
        if (user != null && user.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
            FunJson.put(jBody, "device_id", DeviceUtils.getAndroidId());
        }
        send(LOGIN_SOCIAL, jBody, obtainLoginApiCallback(loginType, callback));
    }

    private static FunRequest buildAccountRequest(String url, JSONObject jBody) {
        // The primary URL is ServerUrl plus the path. Backup URLs are derived by FPRequestHelper
        // from passportBackupUrls and the same path, and FPRequestHelper's AES builder receives
        // the JSON body.
        FPInfo buildInfo = ConfigManager.getInstance().getBuildInfo();
        String serviceUrl = buildInfo.ServerUrl + url;
        String[] accountUrls = FPRequestHelper.tryBuildBackupUrls(buildInfo.passportBackupUrls, url);
        FunRequest.Builder builder = FPRequestHelper.buildAesRequestBuilder(serviceUrl, jBody).backupUrls(accountUrls);
        return builder.build();
    }

    public static <T> FPResult<T> handleFailureResponse(FunHttpException e) {
        // Data is never set on failure. For a body that looks like JSON, the server's own code and
        // msg are kept, with code -1 when absent. Otherwise code is E_HTTP_ERROR and msg is the
        // localized network error string.
        FPResult<T> result = new FPResult<>();
        boolean isParseErr = isParseErr(e);
        if (isParseErr) {
            JSONObject jBody = e.response().bodyJson();
            result.code = FunJson.optInt(jBody, "code", -1);
            result.msg = FunJson.optString(jBody, "msg");
        } else {
            result.code = FunApiCode.E_HTTP_ERROR;
            result.msg = FunResUtil.getString("fp_account_ui__network_err");
        }
        return result;
    }

    public static boolean isParseErr(FunHttpException e) {
        // Only HTTP 400, 403 and 500 qualify, and only when the body starts with { and ends with
        // }. A 403 whose body is a JSON object returns true. A 502, or a 500 carrying an HTML
        // page, returns false.
        boolean isParseErr = false;
        int httpCode = e.httpCode();
        if (httpCode == FunApiCode.HTTP_400 || httpCode == FunApiCode.HTTP_403 || httpCode == FunApiCode.HTTP_500) {
            if (e.bodyString() != null && e.bodyString().startsWith("{") && e.bodyString().endsWith("}")) {
                isParseErr = true;
            }
        }

        return isParseErr;
    }

    private static String getCountryCode() {
        // The code starts empty so that an exception from the telephony lookup falls through to
        // the locale fallback below.
        String countryCode = "";

        try {
            TelephonyManager tm = (TelephonyManager) FunSdk.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();

        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }

        // Without a SIM country, the device locale's country is used: an en_US locale gives US.
        // The two sources differ in case, since SIM ISO codes are lowercase and locale countries
        // uppercase.
        if (countryCode.isEmpty()) {
            countryCode = FunSdk.getActivity().getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    private static void send(String url, JSONObject jBody, FunCallback funCallback) {
        // elapsedRealtime measures latency because it is monotonic, while currentTimeMillis gives
        // the wall-clock start. received_ts is start plus latency, so a start of 1,700,000 ms with
        // 250 ms latency gives 1,700,250.
        final long startTime = SystemClock.elapsedRealtime();
        final long timeStampMs = System.currentTimeMillis();
        FunRequest funRequest = buildAccountRequest(url, jBody);
        // The service name that FPHelper derives from the path labels the monitoring event, so
        // every endpoint is reported separately.
        final String service_name = FPHelper.getService_name(url);
        FunHttpHelper.send(funRequest, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                final long cost = SystemClock.elapsedRealtime() - startTime;
                // request_size is the request body's content length, or 0 when the request has no
                // body.
                final long rs = funRequest.body() != null ? funRequest.body().contentLength() : 0L;
                Map<String, Object> fields = new HashMap<>();

                fields.put("service_name", service_name);
                fields.put("protocol", "http");

                fields.put("http_url", response.url());
                fields.put("http_status", response.httpCode());
                fields.put("http_latency", cost);

                fields.put("request_size", rs);
                fields.put("response_size", response.bodyContentLength());
                fields.put("request_ts", timeStampMs);
                fields.put("received_ts", timeStampMs + cost);

                Map<String, Object> eventData = new HashMap<>();
                eventData.put("details", fields);
                eventData.put("eventName", "service_monitoring");
                eventData.put("tag", "rum");
                // The monitoring event is sent before the endpoint adapter runs, so each completed
                // call is reported even if its adapter later throws.
                FunNotify.SendEvent("traceRum", eventData);

                // Forwards the unchanged response to the adapter that the public method chose.
                funCallback.onResponse(response);
            }

            @Override
            public void onFailure(FunHttpException e) {
                final long cost = SystemClock.elapsedRealtime() - startTime;
                final long rs = funRequest.body() != null ? funRequest.body().contentLength() : 0L;
                Map<String, Object> fields = new HashMap<>();
                fields.put("service_name", service_name);
                fields.put("protocol", "http");

                fields.put("http_url", e.url());
                fields.put("http_status", e.httpCode());
                fields.put("http_latency", cost);

                fields.put("request_size", rs);
                // The failure path records a response size of 0 and takes the URL and status code
                // from the exception.
                fields.put("response_size", 0);
                fields.put("request_ts", timeStampMs);
                fields.put("received_ts", timeStampMs + cost);

                Map<String, Object> eventData = new HashMap<>();
                eventData.put("details", fields);
                eventData.put("eventName", "service_monitoring");
                eventData.put("tag", "rum");
                FunNotify.SendEvent("traceRum", eventData);

                // The exception is passed unchanged to the adapter, which maps it through
                // handleFailureResponse.
                funCallback.onFailure(e);
            }
        });
    }
}
