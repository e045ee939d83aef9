/*
 * Serves as the account module's entry point. init stores the FPInfo, pushes its build and sandbox
 * settings into ConfigManager and starts checkInit. checkInit applies a server or cached config
 * once, then marks the module initialized and sets up the social helpers. The user center,
 * third-party login, account switching and bind, unbind and upgrade all run behind checkInit and
 * proceed only when it answers true; the login entry points instead register their callback with
 * CallbackManager and hand off to AccountManager. init has to run first, because fpInfo stays null
 * until then and both login and setInit pass it on.
 */
package com.obterex.sdk.account.impl;

import static com.obterex.sdk.account.impl.ConstantInternal.Code.CODE_VERIFY_VIEW_FAIL;
import static com.obterex.sdk.account.impl.ConstantInternal.Code.ERROR_CODE_NO_INIT;
import static com.obterex.sdk.account.impl.ConstantInternal.Code.E_AUTH_FAILED;

import android.app.Activity;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.api.FPXAPI;
import com.obterex.sdk.account.bean.FPConfig;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.callback.FPAccountDeleteCallback;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.callback.FPEventCallBack;
import com.obterex.sdk.account.callback.FPLoginCallback;
import com.obterex.sdk.account.delegate.FPXDelegate;
import com.obterex.sdk.account.impl.ConstantInternal.LoginType;
import com.obterex.sdk.account.impl.ConstantInternal.ViewGroup;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.social.impl.HuaweiHelper;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.viewmodel.UIManager;
import com.obterex.sdk.account.viewmodel.login.FPRichauthModel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ObteRexIDInternal {

    /**
     * Set only through setInit; once true, checkInit answers immediately and does not fetch the
     * config again.
     */
    private boolean isInit = false;
    /**
     * Null until init runs; init replaces a null argument with a fresh FPInfo.
     */
    private FPInfo fpInfo;
    /**
     * Created by the first checkInit that needs a fetch and shut down once a config is applied; it
     * is not recreated, and by then isInit is true, so later checkInit calls never reach it.
     */
    private ScheduledExecutorService singleThreadExecutor;
    /**
     * Busy flag for switchAccountByNameAuthentication, cleared inside its checkInit answer.
     */
    private Boolean isFinishSwitchAccount = true;
    
    public void init(FPInfo fpInfo) {
        FunLog.d("{0} > ObteRexIDInternal.init", "ObteRexID");
        
        if (fpInfo == null) {
            this.fpInfo = new FPInfo();
        } else {
            this.fpInfo = fpInfo;
        }

        // Forces the privacy default off whatever the caller passed.
        this.fpInfo.isDefaultPrivacyAgree = false;
        // Runs before ConfigManager is touched; it only reads the social config and can switch
        // HuaweiHelper on.
        checkHuawei(this.fpInfo);

        ConfigManager.getInstance().setBuildInfo(this.fpInfo);
        // Shared's preference names take whatever value this flag holds when Shared is first used,
        // and checkInit below may start a fetch, so the flag is set before both.
        ConfigManager.getInstance().setSandbox(this.fpInfo.isSandbox);

        Activity activity = FunSdk.getActivity();

        // Starts config loading right away; this listener only logs, and the gated methods call
        // checkInit again to act on the result.
        checkInit(isValid -> FunLog.d("{0} > ObteRexIDInternal.init.checkInit: {1}", "ObteRexID", isValid));

        // Language setup needs both a current activity and a non-empty lang; otherwise it is
        // skipped.
        if (activity != null && !TextUtils.isEmpty(this.fpInfo.lang)) {
            FunLanguageUtils.init(activity, this.fpInfo.lang);
        }
        // Rich auth is set up only for the CN area and only with a non-empty richAuthId.
        if (this.fpInfo.gameArea == FPAccountAreaEnum.CN) {
            if (!TextUtils.isEmpty(this.fpInfo.richAuthId)) {
                FPRichauthModel.getInstance(FunSdk.getAppContext()).init(this.fpInfo.richAuthId);
            }
        }
    }

    private void checkHuawei(FPInfo info) {
        FunLog.d("{0} > ObteRexIDInternal.checkHuawei", "ObteRexID");
        // socialConfig is keyed by LoginType; with no Huawei entry nothing changes.
        JSONObject configJobj = info.socialConfig.get(LoginType.KEY_LOGIN_TYPE_HUAWEI);
        try {
            if (configJobj != null) {
                // The camelCase key is read first, with the snake_case value as its fallback; only
                // the exact string "1" enables Huawei login, and nothing here sets it back to
                // false.
                boolean useHuawei = "1".equals(FunJson.optString(configJobj,
                        "useHuaweiLogin", FunJson.optString(configJobj, "use_huawei_login")));
                if (useHuawei) {
                    HuaweiHelper.getInstance().setUseHuawei(true);
                }
            }
        } catch (Exception e) {
            FunLog.w("{0} > ObteRexIDInternal.checkHuawei exception", "ObteRexID", e);
        }

    }

    private void checkInit(OnCheckInitListener listener) {
        FunLog.d("{0} > ObteRexIDInternal.checkInit", "ObteRexID");

        // After one successful load, every caller is answered true synchronously, on the calling
        // thread.
        if (isInit) {
            FunLog.d("{0} > ObteRexIDInternal.checkInit: true", "ObteRexID");
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }
        if (ConfigManager.getInstance().isNeedHttpRequest()) {
            FunLog.d("{0} > ObteRexIDInternal.checkInit.needHttpRequest", "ObteRexID");
            if (singleThreadExecutor == null) {
                singleThreadExecutor = Executors.newSingleThreadScheduledExecutor();
            }

            // done makes storing a config and setInit happen once even if several ticks succeed;
            // answered lets the listener fire at most once, so a false answer is never followed by
            // a true one.
            AtomicBoolean done = new AtomicBoolean(false);
            AtomicBoolean answered = new AtomicBoolean(false);
            // retry fetching the config every 5 seconds until it succeeds or a cached config is used
            singleThreadExecutor.scheduleAtFixedRate(() -> FPAccountAPI.getConfig(result -> {
                // Success means code 0 together with a data payload; code 0 with null data goes to
                // the fallback branch.
                if (result.code == 0 && result.data != null) {
                    if (!done.compareAndSet(false, true)) {
                        return;
                    }
                    FunLog.d("{0} > ObteRexIDInternal.checkInit.SUCCESS", "ObteRexID");
                    // The config is stored before setInit, because setInit hands ConfigManager's
                    // config to SocialFactory.
                    ConfigManager.getInstance().setConfig(result.data);
                    setInit(true);
                    if (listener != null && answered.compareAndSet(false, true)) {
                        listener.onResult(true);
                    }
                    // shutdownNow ends every task on this executor, including repeating tasks
                    // scheduled by other checkInit calls made while init was pending.
                    singleThreadExecutor.shutdownNow();
                } else {
                    FPConfig fpConfigCache = ConfigManager.getInstance().getFpConfigCache();
                    // With no cache the executor keeps retrying; the listener receives false once,
                    // and a later success only completes init.
                    if (fpConfigCache == null) {
                        FunLog.w("{0} > ObteRexIDInternal.checkInit: getConfig fail, please check server", "ObteRexID");
                        if (listener != null && answered.compareAndSet(false, true)) {
                            listener.onResult(false);
                        }
                    } else {
                        if (!done.compareAndSet(false, true)) {
                            return;
                        }
                        FunLog.w("{0} > ObteRexIDInternal.checkInit: getConfig fail, use cache",
                                "ObteRexID");
                        // A cached config counts as success: the module initializes with it and
                        // polling stops, so checkInit does not try the server again.
                        ConfigManager.getInstance().setConfig(fpConfigCache);

                        setInit(true);
                        if (listener != null && answered.compareAndSet(false, true)) {
                            listener.onResult(true);
                        }
                        singleThreadExecutor.shutdownNow();
                    }
                }
            }), 0, 5, TimeUnit.SECONDS);

        } else {
            FunLog.d("{0} > ObteRexIDInternal.checkInit: not needHttpRequest", "ObteRexID");
            // No fetch is needed, so the module is ready at once and the listener is answered
            // synchronously.
            setInit(true);
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    public void guestLogin(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.guestLogin", "ObteRexID");
        // as login and loginUI do: logouts the user center starts reach this callback
        CallbackManager.getInstance().attachLoginCallback(callback);
        // The callback is attached before this check, so even an ignored repeat call replaces the
        // attached callback.
        if (FPClickUtils.isFastClick(1000)) {
            FunLog.d("{0} > ObteRexIDInternal.guestLogin: fast click, ignore", "ObteRexID");
            return;
        }

        // A guest result goes to onGuestSuccess rather than onSuccess, failures pass true as the
        // first onFail argument, and closeView does nothing here.
        AccountManager.getInstance().guestLogin(new FPEventCallBack<FPXUserData>() {
            @Override
            public void onSuccess(int code, FPResult<FPXUserData> result) {
                callback.onGuestSuccess(result.data);
                FunLog.d("{0} > ObteRexIDInternal.guestLogin，result: {1}",
                        "ObteRexID", result);
            }

            @Override
            public void onFail(int errCode) {
                callback.onFail(true, errCode);
            }

            @Override
            public void closeView() {

            }
        });
    }

    public void login(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.login", "ObteRexID");
        CallbackManager.getInstance().attachLoginCallback(callback);
        if (FPClickUtils.isFastClick(1000)) {
            FunLog.d("{0} > ObteRexIDInternal.login: fast click, ignore", "ObteRexID");
            return;
        }
        // Passes fpInfo, so init must have run; unlike thirdLogin, this path does not wait on
        // checkInit.
        AccountManager.getInstance().login(fpInfo);
    }

    public void startNewGame(FPAccountVerifyCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.startNewGame", "ObteRexID");
        //修改player_uuid
        DeviceUtils.refreshPlayerUUID();
        // The UUID was refreshed above before this check, so it changes even when the call fails
        // for lack of a logged-in user.
        FPUser fpUser = AccountManager.getInstance().getFpUser();
        if (null == fpUser || null == fpUser.fpxUserData) {
            callback.onFail(CODE_VERIFY_VIEW_FAIL);
            return;
        }
        // This endpoint uses code 1 for success, not 0. On success the current session is logged
        // out, the last login type is stored as 1, and the returned account becomes current before
        // the caller is told.
        FPXAPI.startNewGame(true, fpUser.fpxUserData.sessionKey, result -> {
            if (result.code == 1) {
                CallbackManager.getInstance().callLogout();
                FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", 1);
                AccountManager.saveCurrentAccount(result.data);
                callback.onSuccess(result.data);
            } else {
                //fail
                callback.onFail(result.code);
            }
        });
    }

    public void loginUI(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.loginUI", "ObteRexID");
        CallbackManager.getInstance().attachLoginCallback(callback);
        if (FPClickUtils.isFastClick(1000)) {
            FunLog.d("{0} > ObteRexIDInternal.loginUI: fast click, ignore", "ObteRexID");
            return;
        }
        AccountManager.getInstance().loginUi();
    }

    public void setAccountDelegate(FPXDelegate delegate) {
        FunLog.d("{0} > ObteRexIDInternal.setAccountDelegate", "ObteRexID");
        CallbackManager.getInstance().attachFPXDelegate(delegate);
    }

    public void logout() {
        FunLog.d("{0} > ObteRexIDInternal.logout", "ObteRexID");
        AccountManager.getInstance().logout();
    }

     public void openUserCenter() {
         FunLog.d("{0} > ObteRexIDInternal.openUserCenter", "ObteRexID");
        if (FPClickUtils.isFastClick()) {
            FunLog.d("{0} > ObteRexIDInternal.openUserCenter: fast click, ignore", "ObteRexID");
            return;
        }
        // While init is pending, the view opens only after the config loads; a false answer only
        // logs and shows nothing.
        checkInit(isValid -> {
            if (isValid) {
                UIManager.getInstance().showUserCenterView();
            } else {
                FunLog.e("{0} > ObteRexIDInternal.openUserCenter: getConfig fail", "ObteRexID");
            }
        });
    }

    public void thirdLogin(LoginType loginType, FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.thirdLogin: {1}", "ObteRexID", loginType.socialName);
        if (FPClickUtils.isFastClick()) {
            FunLog.d("{0} > ObteRexIDInternal.thirdLogin: fast click, ignore", "ObteRexID");
            return;
        }
        // If init fails, the caller gets ERROR_CODE_NO_INIT with isLoginButtonClick false.
        checkInit(isValid -> {
            if (isValid) {
                AccountManager.getInstance().socialLoginWithType(loginType, new FPAccountVerifyCallback() {
                    @Override
                    public void onSuccess(FPUser data) {
                        // AccountManager records the login, with a null first argument, before the
                        // caller's callback runs.
                        AccountManager.getInstance().loginSuccess(null, data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(int code) {
                        // The failure is sent to BIUtils with the code as text before it is
                        // forwarded.
                        BIUtils.clickFPXLoginFinish("", "fp", false, String.valueOf(code));
                        callback.onFail(false, code);
                    }
                });
            } else {
                callback.onFail(false, ERROR_CODE_NO_INIT);
            }
        });
    }

    public void closeAllView() {
        FunLog.d("{0} > ObteRexIDInternal.closeAllView", "ObteRexID");
        FunViewManager.closeAllView(ViewGroup.GROUP_ID);
    }

    private void setInit(boolean init) {
        FunLog.d("{0} > ObteRexIDInternal.setInit: {1}", "ObteRexID", init);
        // Each call reinitializes SocialFactory with fpInfo and the current config, so it has to
        // follow setConfig.
        isInit = init;
        // 初始化social模块
        SocialFactory.init(fpInfo, ConfigManager.getInstance().getConfig());
    }

    public void switchAccountByNameAuthentication(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.switchAccountByNameAuthentication", "ObteRexID");
        // The caller's callback is wrapped in a forwarding callback and attached even when the
        // busy check below returns early.
        CallbackManager.getInstance().attachLoginCallback(new FPLoginCallback() {
            @Override
            public void onSuccess(FPUser user) {
                callback.onSuccess(user);
            }

            @Override
            public void onGuestSuccess(FPXUserData data) {
                callback.onGuestSuccess(data);
            }

            @Override
            public void onFail(Boolean isLoginButtonClick, int errCode) {
                callback.onFail(isLoginButtonClick, errCode);
            }

            @Override
            public void onLogout() {
                callback.onLogout();
            }
        });
        // A second call made while the first waits on checkInit only swaps the attached callback.
        if (!isFinishSwitchAccount) {
            FunLog.w("{0} > ObteRexIDInternal.switchAccountByNameAuthentication: isFinishSwitchAccount = false",
                    "ObteRexID");
            return;
        }
        // Reset once checkInit has answered; while it stays false,
        // this method returns early.
        isFinishSwitchAccount = false;

        checkInit(isValid -> {
            // The login UI opens only on a true answer; a false one just releases the busy flag.
            if (isValid) {
                AccountManager.getInstance().loginUi();
            }
            isFinishSwitchAccount = true;
        });
    }

    /**
     * 已废弃
     *
     */
    @Deprecated
    public void upgrade(String socialType, FPAccountVerifyCallback accountCallback) {
        FunLog.d("{0} > ObteRexIDInternal.upgrade: {1}", "ObteRexID", socialType);
        // Same gate as bind and unbind: no init gives ERROR_CODE_NO_INIT, and a pending validation
        // shows the authenticate view and fails with E_AUTH_FAILED.
        checkInit(isValid -> {
            if (isValid) {
                if (AccountManager.getInstance().needValidate()) {
                    AccountManager.getInstance().showAuthenticateUserView(null);
                    accountCallback.onFail(E_AUTH_FAILED);
                    return;
                }
                LoginType type = LoginType.getBySocialName(socialType);
                if (type == LoginType.KEY_LOGIN_TYPE_EMPTY) {
                    accountCallback.onFail(E_AUTH_FAILED);
                    return;
                }
                BindAccountManager.getInstance().upgrade(type, accountCallback);
            } else {
                accountCallback.onFail(ERROR_CODE_NO_INIT);
            }
        });
    }

    public void bind(String socialType, FPAccountVerifyCallback accountCallback) {
        checkInit(isValid -> {
            if (isValid) {
                if (AccountManager.getInstance().needValidate()) {
                    AccountManager.getInstance().showAuthenticateUserView(null);
                    accountCallback.onFail(E_AUTH_FAILED);
                    return;
                }
                // The name is matched case-insensitively against socialName: bind("Google")
                // proceeds with KEY_LOGIN_TYPE_GOOGLE, while bind("phone") maps to EMPTY and fails
                // with E_AUTH_FAILED.
                LoginType type = LoginType.getBySocialName(socialType);
                if (type == LoginType.KEY_LOGIN_TYPE_EMPTY) {
                    accountCallback.onFail(E_AUTH_FAILED);
                    return;
                }
                BindAccountManager.getInstance().bind(type, accountCallback);
            } else {
                accountCallback.onFail(ERROR_CODE_NO_INIT);
            }
        });
    }

    public void unbind(String socialType, FPAccountVerifyCallback accountCallback) {
        checkInit(isValid -> {
            if (isValid) {
                if (AccountManager.getInstance().needValidate()) {
                    AccountManager.getInstance().showAuthenticateUserView(null);
                    accountCallback.onFail(E_AUTH_FAILED);
                    return;
                }
                LoginType type = LoginType.getBySocialName(socialType);
                if (type == LoginType.KEY_LOGIN_TYPE_EMPTY) {
                    accountCallback.onFail(E_AUTH_FAILED);
                    return;
                }
                // Reached only after the init, validation and name checks above have passed.
                BindAccountManager.getInstance().unbind(type, accountCallback);
            } else {
                accountCallback.onFail(ERROR_CODE_NO_INIT);
            }
        });
    }

    public void deleteGuestAccount(String playerId) {
        FunLog.d("{0} > ObteRexIDInternal.deleteGuestAccount: {1}", "ObteRexID", playerId);
        // Forwards the id unchanged; result reporting goes through the callback set by
        // attachDeleteAccountCallback.
        AccountManager.getInstance().deleteGuestAccount(playerId);
    }

    public void attachDeleteAccountCallback(FPAccountDeleteCallback callback) {
        FunLog.d("{0} > ObteRexIDInternal.attachDeleteAccountCallback", "ObteRexID");
        CallbackManager.getInstance().attachDeleteAccountCallback(callback);
    }

    /**
     * isValid is true once a server or cached config has been applied, or when no fetch is needed,
     * and false when a fetch fails with no cache. checkInit calls it at most once per call.
     */
    public interface OnCheckInitListener {
        void onResult(boolean isValid);
    }

}
