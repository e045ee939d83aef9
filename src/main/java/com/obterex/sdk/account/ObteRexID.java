/*
 * Exposes a single shared entry point for account operations (init, the login variants, logout,
 * user center, bind and unbind, account switching, guest deletion) and forwards each one to one
 * lazily created internal object. getInstance creates the shared instance on first use. init must
 * be called before anything else, because it is the only place the internal object is created.
 * Every other method logs the call, then checks that the internal object exists. If it does not,
 * the method logs an error and returns without doing any work.
 */
package com.obterex.sdk.account;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.account.callback.FPAccountDeleteCallback;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.callback.FPLoginCallback;
import com.obterex.sdk.account.delegate.FPXDelegate;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.impl.ObteRexIDInternal;
import com.obterex.sdk.platforms.obterex_account.Version;

public class ObteRexID {

    public static final String TAG = "ObteRexID";
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static ObteRexID instance;
    /**
     * Stays null until init runs, and every forwarding method checks it before use.
     */
    private ObteRexIDInternal accountInternal;

    /**
     * Only the call that creates the instance prints the version, so the version is printed once
     * per process.
     */
    public static ObteRexID getInstance() {
        if (instance == null) {
            instance = new ObteRexID();
            Version.print();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param buildInfo buildInfo
     */
    public void init(FPInfo buildInfo) {
        FunLog.d("{0} > ObteRexID.init: {1} | ", TAG, Version.sdkVersion(), buildInfo);
        // A repeated init reuses the existing internal object and passes it the new build info,
        // rather than creating a second one.
        if (accountInternal == null) {
            accountInternal = new ObteRexIDInternal();
        }
        // The flag is written into the caller's own FPInfo object before it is forwarded, so the
        // caller also sees the change.
        buildInfo.isFromFPXSDK = true;
        accountInternal.init(buildInfo);
    }

    /**
     * 登陆
     * @param callback 登录回调
     */
    public void login(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexID.login", TAG);
        // When init has not run, the method returns without invoking the callback, so callers
        // waiting on it never hear back.
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.login: not init, internal is null", TAG);
            return;
        }
        accountInternal.login(callback);
    }

    /**
     * 游客登录
     * @param callback 登录回调
     */
    public void guestLogin(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexID.guestLogin", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.guestLogin: not init, internal is null", TAG);
            return;
        }
        accountInternal.guestLogin(callback);
    }

    /**
     * 弹出SDK登录UI
     *
     * @param callback 登录回调
     */
    public void loginUI(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexID.loginUI", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.loginUI: not init, internal is null", TAG);
            return;
        }
        accountInternal.loginUI(callback);
    }

    /**
     * 第三方登录
     * @param loginType 登录类型
     * @param callback 登录回调
     */
    public void thirdLogin(ConstantInternal.LoginType loginType, FPLoginCallback callback) {
        // loginType.socialName is read before the init check, so a null loginType throws even when
        // the SDK is not initialized.
        FunLog.d("{0} > ObteRexID.thirdLogin: {1}", TAG, loginType.socialName);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.thirdLogin: not init, internal is null", TAG);
            return;
        }
        accountInternal.thirdLogin(loginType, callback);
    }

    /**
     * 设置账户回调委托
     * @param delegate Delegate
     */
    public void setAccountDelegate(FPXDelegate delegate) {
        FunLog.d("{0} > ObteRexID.setAccountDelegate", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.setAccountDelegate: not init, internal is null", TAG);
            return;
        }
        accountInternal.setAccountDelegate(delegate);
    }

    /**
     * 退出登录
     */
    public void logout() {
        FunLog.d("{0} > ObteRexID.logout", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.logout: not init, internal is null", TAG);
            return;
        }
        accountInternal.logout();
    }

    /**
     * 拉起用户中心
     */
    public void openUserCenter() {
        FunLog.d("{0} > ObteRexID.openUserCenter", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.openUserCenter: not init, internal is null", TAG);
            return;
        }
        accountInternal.openUserCenter();
    }

    /**
     * 游客注销账号结果回调
     * @param callback 游客注销账号结果回调
     */
    public void attachDeleteAccountCallback(FPAccountDeleteCallback callback){
        FunLog.d("{0} > ObteRexID.attachDeleteAccountCallback", TAG);
        if(accountInternal == null) {
            FunLog.e("{0} > ObteRexID.attachDeleteAccountCallback: not init, internal is null", TAG);
            return;
        }

        // The callback is only attached here; deleteGuestAccount is a separate method that
        // performs the deletion.
        accountInternal.attachDeleteAccountCallback(callback);
    }

    /**
     * 关闭所有界面
     */
    public void closeAllView() {
        FunLog.d("{0} > ObteRexID.closeAllView", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.closeAllView: not init, internal is null", TAG);
            return;
        }
        accountInternal.closeAllView();
    }

    /**
     * 游客绑定
     */
    @Deprecated
    public void upgrade(String inputData, FPAccountVerifyCallback verifyCallback) {
        // The raw input string is written to the debug log before the init check.
        FunLog.d("{0} > ObteRexID.upgrade: {1}", TAG, inputData);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.upgrade: not init, internal is null", TAG);
            return;
        }
        accountInternal.upgrade(inputData, verifyCallback);
    }

    /**
     * 绑定
     */
    public void bind(String account, FPAccountVerifyCallback verifyCallback) {
        FunLog.d("{0} > ObteRexID.bind: {1}", TAG, account);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.bind: not init, internal is null", TAG);
            return;
        }
        accountInternal.bind(account, verifyCallback);
    }

    /**
     * 解绑
     */
    public void unbind(String account, FPAccountVerifyCallback verifyCallback) {
        FunLog.d("{0} > ObteRexID.unbind: {1}", TAG, account);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.unbind: not init, internal is null", TAG);
            return;
        }
        accountInternal.unbind(account, verifyCallback);
    }

    /**
     * 开始新游戏
     */
    public void startNewGame(FPAccountVerifyCallback verifyCallback) {
        FunLog.d("{0} > ObteRexID.startNewGame", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.startNewGame: not init, internal is null", TAG);
            return;
        }
        accountInternal.startNewGame(verifyCallback);
    }

    /**
     * 通过名字验证切换账号
     * @param callback 名字验证回调
     */
    public void switchAccountByNameAuthentication(FPLoginCallback callback) {
        FunLog.d("{0} > ObteRexID.switchAccountByNameAuthentication", TAG);
        if (accountInternal == null) {
            FunLog.e("{0} > ObteRexID.switchAccountByNameAuthentication: not init, internal is null", TAG);
            return;
        }
        accountInternal.switchAccountByNameAuthentication(callback);
    }

    /**
     * 删除游客账号
     * @param fpAid 游客fpaid
     */
    public void deleteGuestAccount(String fpAid) {
        FunLog.d("{0} > ObteRexID.deleteGuestAccount", TAG);
        // Guarded in the same way as the other methods: the guest id is dropped with an error log
        // if init has not run.
        if(accountInternal == null) {
            FunLog.e("{0} > ObteRexID.deleteGuestAccount: not init, internal is null", TAG);
            return;
        }
        accountInternal.deleteGuestAccount(fpAid);
    }
}
