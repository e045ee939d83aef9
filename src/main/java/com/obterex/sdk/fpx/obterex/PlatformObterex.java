package com.obterex.sdk.fpx.obterex;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.ObteRexID;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.callback.ApiCallback;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.callback.FPLoginCallback;
import com.obterex.sdk.account.callback.RiskCallback;
import com.obterex.sdk.account.delegate.FPXDelegate;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.base.ICallback;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.http.FunResult;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.PlatformCallback;
import com.obterex.sdk.fpx.platform.PlatformTemplate;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.api.PlatformApiCode;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.obterex_global.Version;
import com.obterex.sdk.fpx.platform.view.PlatformActivationView;
import com.obterex.sdk.fpx.platform.view.PlatformViewHelper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform's account template: the ObteRex account SDK (ObteRexID) behind FPX's platform
 * login, logout and user center. Passport logins are verified on the FPX account server
 * (/api/login); guest logins are verified by the account SDK itself and come back through the
 * FPXDelegate. Its settings come from fpx_config.json and the "account" and "passport" servers.
 */
public class PlatformObterex extends PlatformTemplate implements FPXDelegate {

    private final Config config = new Config();
    private FPInfo fpInfo;

    private PlatformObterex() {
    }

    private static class InstanceImpl {
        private static final PlatformObterex mInstance = new PlatformObterex();
    }

    public static PlatformObterex getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Context context, String channel) {
        Version.print();
        FunLog.d("[PlatformObterex] attach: {0}", channel);
    }

    @Override
    public String getPlatformName() {
        return "obterex";
    }

    @Override
    public String getPlatformVersion() {
        return Version.sdkVersion();
    }

    @Override
    public void init() {
        super.init();
        try {
            loadConfig();
            if (TextUtils.isEmpty(config.fpxServerUrl) || TextUtils.isEmpty(config.passportUrl)) {
                PlatformCallback.getInstance().initCallback(PlatformApiCode.CODE_INIT_FAIL, "init fail: no account or passport server");
                return;
            }
            fpInfo = buildInfo();
            ObteRexID.getInstance().init(fpInfo);
            ObteRexID.getInstance().setAccountDelegate(this);
            ObteRexID.getInstance().attachDeleteAccountCallback(() -> FPX.call("privacy", "deleteAccount", null));
            PlatformCallback.getInstance().initCallback(PlatformApiCode.CODE_SUCCESS, "init success");
        } catch (Throwable e) {
            FunLog.e("[PlatformObterex] init failed", e);
            PlatformCallback.getInstance().initCallback(PlatformApiCode.CODE_INIT_EXCEPTION, "init exception: " + e);
        }
    }

    /**
     * Fills Config from the app config: the FPX account server ("account", its keys are those of
     * the FPX request helper) and the passport server ("passport", keys in its configs).
     */
    private void loadConfig() {
        BaseWrapperManager manager = BaseWrapperManager.getInstance();
        config.fpxAppId = String.valueOf(manager.getFpxConfig("app_id"));
        config.fpxAppSecret = String.valueOf(manager.getFpxConfig("app_secret"));
        config.channelId = String.valueOf(manager.getFpxConfig("channel_id"));
        config.subChannelId = String.valueOf(manager.getFpxConfig("sub_channel_id"));
        config.packageId = String.valueOf(manager.getFpxConfig("package_id"));
        config.isSandbox = "sandbox".equals(manager.getFpxConfig("env"));
        config.lang = FunLanguageUtils.getLocaleLang();

        JSONObject account = manager.getHttpDomainConfig("account");
        config.fpxServerUrl = manager.getHttpDomainUrl("account");
        config.fpxAccountBackupUrls = config.parseBackupDomains(FunJson.optString(account, "backup_domains"));
        config.fpxApiKey = FunRequestHelper.getInstance().getApiKey();
        config.fpxApiIV = FunRequestHelper.getInstance().getApiIv().getBytes(StandardCharsets.UTF_8);
        config.riskSMAppId = FunJson.optString(account, "risk_sm_app_id");
        config.rishSMOrganization = FunJson.optString(account, "risk_sm_organization");
        config.smVAppId = config.riskSMAppId;
        config.smVOrganization = config.rishSMOrganization;

        JSONObject passport = manager.getHttpDomainConfig("passport");
        config.passportUrl = manager.getHttpDomainUrl("passport");
        config.passportBackupUrls = config.parseBackupDomains(FunJson.optString(passport, "backup_domains"));
        config.apiKey = FunJson.optString(passport, "api_key");
        config.apiIV = FunJson.optString(passport, "api_iv");
        config.appSecret = FunJson.optString(passport, "app_secret");
        config.isOpenQuickLogin = FunJson.optInt(passport, "open_quick_login");
        if (passport != null) {
            config.parseLoginConfig(passport);
        }
    }

    private FPInfo buildInfo() {
        JSONObject passport = BaseWrapperManager.getInstance().getHttpDomainConfig("passport");
        FPInfo info = new FPInfo();
        info.AppId = config.fpxAppId;
        info.AppSecret = config.appSecret;
        info.ApiKey = config.apiKey;
        info.ApiIV = config.apiIV == null ? null : config.apiIV.getBytes(StandardCharsets.UTF_8);
        info.ApiVersion = config.apiVersion;
        info.ServerUrl = config.passportUrl;
        info.passportBackupUrls = config.passportBackupUrls;
        info.fpxAppId = config.fpxAppId;
        info.fpxAppSecret = config.fpxAppSecret;
        info.fpxApiKey = config.fpxApiKey;
        info.fpxApiIV = config.fpxApiIV;
        info.fpxServerUrl = config.fpxServerUrl;
        info.fpxAccountBackupUrls = config.fpxAccountBackupUrls;
        info.channelId = config.channelId;
        info.subChannelId = config.subChannelId;
        info.packageId = config.packageId;
        info.lang = config.lang;
        info.isSandbox = config.isSandbox;
        info.riskSMAppId = config.riskSMAppId;
        info.rishSMOrganization = config.rishSMOrganization;
        info.SmVAppid = config.smVAppId;
        info.SmVOrganization = config.smVOrganization;
        // this template is the FPX delegate that guest logins need
        info.isOpenGuest = true;
        info.isOpenQuickLogin = config.isOpenQuickLogin == 1;
        info.socialConfig = config.socialConfig;
        info.gameArea = "CN".equalsIgnoreCase(FunJson.optString(passport, "game_area")) ? FPAccountAreaEnum.CN : FPAccountAreaEnum.GLOBAL;
        info.richAuthId = FunJson.optString(passport, "rich_auth_id");
        return info;
    }

    /**
     * {"type":"guest"} logs in as the device's guest; a social name ({"type":"google"}, "facebook",
     * "twitter", "line", "huawei", "qq", "wechat", "vk", "discord") signs in with that provider;
     * anything else resumes the saved account or opens the login page. A code typed in the activation dialog goes with this login; with no
     * passport user signed in, that retry is a guest login.
     */
    @Override
    public void login(Map<String, Object> params) {
        String activationCode = PlatformActivationView.mActivationCode;
        AccountManager.getInstance().mActivationCode = activationCode;
        boolean guest = params != null && "guest".equals(params.get("type"));
        ConstantInternal.LoginType social = ConstantInternal.LoginType.getBySocialName(params == null ? null : String.valueOf(params.get("type")));
        if (guest || (!TextUtils.isEmpty(activationCode) && AccountManager.getInstance().getFpUser() == null)) {
            ObteRexID.getInstance().guestLogin(loginCallback);
        } else if (social != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY && social.isSocialType()) {
            ObteRexID.getInstance().thirdLogin(social, loginCallback);
        } else {
            ObteRexID.getInstance().login(loginCallback);
        }
    }

    private final FPLoginCallback loginCallback = new FPLoginCallback() {
        @Override
        public void onSuccess(FPUser user) {
            // a passport account: the FPX account server makes it the game account; the account
            // SDK keeps its FPX data too (the user center's start new game sends its session)
            loginVerify(new AccountInfo(String.valueOf(user.fpUid), user.sessionKey, null), new ICallback<com.obterex.sdk.fpx.core.data.FPXUserData, FunResult<com.obterex.sdk.fpx.core.data.FPXUserData>>() {
                @Override
                public void onSuccess(com.obterex.sdk.fpx.core.data.FPXUserData data) {
                    JSONObject loginData = FunJson.toJObject(data.loginData);
                    user.fpxUserData = new FPXUserData().parseFromResponseBodyData(loginData);
                    PlatformCallback.getInstance().loginCallback(PlatformApiCode.CODE_SUCCESS, "login success", loginData);
                }

                @Override
                public void onFail(FunResult<com.obterex.sdk.fpx.core.data.FPXUserData> result, Throwable e) {
                    PlatformCallback.getInstance().loginCallback(PlatformApiCode.CODE_LOGIN_VERIFY_FAIL, result.msg, null);
                }
            });
        }

        @Override
        public void onGuestSuccess(FPXUserData data) {
            PlatformCallback.getInstance().loginCallback(PlatformApiCode.CODE_SUCCESS, "login success", FunJson.toJObject(data.loginData));
        }

        @Override
        public void onFail(Boolean isLoginButtonClick, int errCode) {
            int code = Boolean.TRUE.equals(isLoginButtonClick) ? PlatformApiCode.CODE_LOGIN_GUEST_FAIL : PlatformApiCode.CODE_LOGIN_FAIL;
            PlatformCallback.getInstance().loginCallback(code, "login fail: " + errCode, null);
        }

        @Override
        public void onLogout() {
            // the account SDK left this account (switch account, new game): drop it there too,
            // so the game's next login does not resume it
            ObteRexID.getInstance().logout();
            PlatformCallback.getInstance().logoutCallback(PlatformApiCode.CODE_SUCCESS, "logout success");
        }
    };

    @Override
    public void logout() {
        ObteRexID.getInstance().logout();
        ObteRexID.getInstance().closeAllView();
        PlatformCallback.getInstance().logoutCallback(PlatformApiCode.CODE_SUCCESS, "logout success");
    }

    /**
     * "Switch account" on the activation dialog: drops the current account and opens the login
     * page for another one.
     */
    public void switchForActivation(Map<String, Object> params) {
        ObteRexID.getInstance().logout();
        ObteRexID.getInstance().loginUI(loginCallback);
    }

    @Override
    public boolean hasUserCenter(Map<String, Object> callback) {
        return true;
    }

    @Override
    public void openUserCenter(Map<String, Object> callback) {
        ObteRexID.getInstance().openUserCenter();
    }

    /**
     * {"type":"facebook"} (a name as login takes it, or "email" / "mobile"): binds that sign-in to
     * the account; the result reaches the game as bind.
     */
    @Override
    public void bind(Map<String, Object> params) {
        ObteRexID.getInstance().bind(params == null ? null : String.valueOf(params.get("type")), new FPAccountVerifyCallback() {
            @Override
            public void onSuccess(FPUser user) {
                PlatformCallback.getInstance().bindCallback(PlatformApiCode.CODE_SUCCESS, "bind success", null);
            }

            @Override
            public void onFail(int code) {
                PlatformCallback.getInstance().bindCallback(PlatformApiCode.CODE_THIRD_BIND_FAIL, "bind fail: " + code, null);
            }
        });
    }

    /**
     * {"type":"facebook"}: after the player confirms, removes that sign-in from the account; the
     * result reaches the game as unbind.
     */
    @Override
    public void unbind(Map<String, Object> params) {
        ObteRexID.getInstance().unbind(params == null ? null : String.valueOf(params.get("type")), new FPAccountVerifyCallback() {
            @Override
            public void onSuccess(FPUser user) {
                PlatformCallback.getInstance().unbindCallback(PlatformApiCode.CODE_SUCCESS, "unbind success", null);
            }

            @Override
            public void onFail(int code) {
                PlatformCallback.getInstance().unbindCallback(PlatformApiCode.CODE_THIRD_UN_BIND_FAIL, "unbind fail: " + code, null);
            }
        });
    }

    /**
     * A new guest account on this device: the game hears a logout, then a login of the new guest.
     */
    @Override
    public void startNewGame(Map<String, Object> callback) {
        ObteRexID.getInstance().startNewGame(new FPAccountVerifyCallback() {
            @Override
            public void onSuccess(FPUser user) {
                // the logout before it dropped the old guest; the new one is the account now
                AccountManager.getInstance().loginSuccess(null, user);
                upUserData(user.fpxUserData);
                PlatformCallback.getInstance().loginCallback(PlatformApiCode.CODE_SUCCESS, "login success", FunJson.toJObject(user.fpxUserData.loginData));
            }

            @Override
            public void onFail(int code) {
                FunLog.w("[PlatformObterex] startNewGame failed: {0}", code);
            }
        });
    }

    @Override
    public void setLang(Map<String, Object> params) {
        Object lang = params == null ? null : params.get("lang");
        if (lang != null && fpInfo != null) {
            fpInfo.lang = lang.toString();
        }
    }

    /**
     * Asks the player to confirm; confirming reports exit 1 and closes the game.
     */
    @Override
    public void exit() {
        PlatformViewHelper.getInstance().showExitView(FunSdk.getActivity(),
                v -> PlatformCallback.getInstance().exitCallback(PlatformApiCode.CODE_SUCCESS, "exit"));
    }

    /**
     * The account SDK's device login answer: checked like every FPX login (captcha, activation
     * code, deleted account...), then handed back through callback; riskCallback sends it again
     * with the captcha ticket.
     */
    @Override
    public void fpxVerify(int code, String msg, FPXUserData userData, ApiCallback<FPXUserData> callback, RiskCallback riskCallback) {
        PlatformApi.checkGuestLogin(code, msg, toCore(userData),
                result -> callback.onResult(new FPResult<FPXUserData>(result.code, result.msg).setData(userData)),
                riskCallback == null ? null : riskCallback::onLogin);
        // a refused activation code: the dialog, closed when this answer came, opens for another
        if (code >= PlatformApiCode.CODE_ACCOUNT_E_REGISTER_CODE_INVALID && code <= PlatformApiCode.CODE_ACCOUNT_E_ABNORMAL_BEHAVER) {
            PlatformActivationView.showView();
        }
    }

    @Override
    public void upUserData(FPXUserData userData) {
        FPXData.getInstance().updateUserData(toCore(userData));
    }

    private static com.obterex.sdk.fpx.core.data.FPXUserData toCore(FPXUserData data) {
        com.obterex.sdk.fpx.core.data.FPXUserData user = new com.obterex.sdk.fpx.core.data.FPXUserData();
        if (data == null) {
            return user;
        }
        user.accountId = data.accountId;
        user.userId = data.userId;
        user.ticket = data.ticket;
        user.loginData = data.loginData;
        user.sessionKey = data.sessionKey;
        user.isNew = data.isNew;
        user.fpIdList = data.fpIdList;
        user.currentFpId = data.currentFpId;
        user.userIdCreateTs = data.userIdCreateTs;
        user.deleteAccountTimeDown = data.deleteAccountTimeDown;
        user.isFormal = data.isFormal;
        return user;
    }
}
