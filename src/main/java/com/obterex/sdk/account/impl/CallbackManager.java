/*
 * Keeps the SDK's account listeners in one shared instance and forwards login, guest-login,
 * logout, bind, social-bind and delete-account outcomes to whichever listener was last attached.
 * Each attach method overwrites the previous listener, and each call method checks for null, so
 * events raised with no listener attached are dropped silently. Social binding takes two steps:
 * setSocialBindSuccess or setSocialBindFail records the outcome, and callSocialBind reports it
 * later.
 */
package com.obterex.sdk.account.impl;

import com.obterex.sdk.account.api.FunApiCode;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.callback.FPAccountDeleteCallback;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.callback.FPGuestVerifyCallback;
import com.obterex.sdk.account.callback.FPLoginCallback;
import com.obterex.sdk.account.callback.FPXCallback;
import com.obterex.sdk.account.delegate.FPXDelegate;

public class CallbackManager {

    /**
     * Created lazily by getInstance on first use and never reset afterwards.
     */
    private static CallbackManager instance;
    private FPLoginCallback fpLoginCallback;
    /**
     * 账号绑定回调
     */
    private FPAccountVerifyCallback fpAccountBindCallback;
    /**
     * 游客模式验证回调
     */
    private FPGuestVerifyCallback fpGuestVerifyCallback;
    private FPAccountVerifyCallback fpAccountVerifyCallback;
    private FPAccountVerifyCallback fpAccountLoginCallback;
    /**
     * 删除账号回调
     */
    private FPAccountDeleteCallback fpAccountDeleteCallback;
    /**
     * fpx 回调
     */
    private FPXCallback fpxCallback;

    private FPXDelegate fpxDelegate;

    /**
     * 社交绑定操作是否成功
     */
    private boolean isSocialBindSuccess = false;
    /**
     * 社交绑定失败code
     */
    private int socialBindCode = -1;
    /**
     * 游戏社交绑定
     */
    private FPAccountVerifyCallback fpAccountSocialBindCallback;

    /**
     * Every caller gets the same object, so a listener attached through one caller receives events
     * raised by any other.
     */
    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void attachFPXCallback(FPXCallback fpxCallback) {
        this.fpxCallback = fpxCallback;
    }


    public void attachDeleteAccountCallback(FPAccountDeleteCallback accountDeleteCallback) {
        this.fpAccountDeleteCallback = accountDeleteCallback;
    }
    /**
     * 登录成功回调，登出回调
     */
    public void attachLoginCallback(FPLoginCallback loginCallback) {
        fpLoginCallback = loginCallback;
    }

    /**
     * 账号绑定回调
     */
    public void attachBindCallback(FPAccountVerifyCallback bindCallback) {
        this.fpAccountBindCallback = bindCallback;
    }

    /**
     * After this, callBindSuccess and callBindFail do nothing until a new bind listener is
     * attached.
     */
    public void removeBindCallback() {
        this.fpAccountBindCallback = null;
    }


    /**
     * 账号绑定回调（社交绑定）
     */
    public void attachSocialBindCallback(FPAccountVerifyCallback bindCallback) {
        this.fpAccountSocialBindCallback = bindCallback;
    }

    public void attachFPXDelegate(FPXDelegate fpxDelegate) {
        this.fpxDelegate = fpxDelegate;
    }

    public FPXDelegate getFpxDelegate() {
        return fpxDelegate;
    }

    public FPXCallback getFPXCallback() {
        return fpxCallback;
    }

    public FPAccountDeleteCallback getDeleteAccount() {
        return fpAccountDeleteCallback;
    }

    /**
     * 登录成功回调
     */
    public void callLoginSuccess(FPUser user) {
        if (fpLoginCallback != null) {
            fpLoginCallback.onSuccess(user);
        }
    }

    /**
     * 游客登录成功
     */
    public void callGuestLoginSuccess(FPXUserData userData) {
        if (fpLoginCallback != null) {
            fpLoginCallback.onGuestSuccess(userData);
        }
    }

    /**
     * 游客登录失败
     */
    public void callGuestLoginFail(int errorCode) {
        if (fpLoginCallback != null) {
            // The first argument of onFail is true only for guest login failures; callLoginFail
            // and callLoginCancel pass false.
            fpLoginCallback.onFail(true, errorCode);
        }
    }

    /**
     * 登录失败
     */
    public void callLoginFail(int errorCode) {
        if (fpLoginCallback != null) {
            fpLoginCallback.onFail(false, errorCode);
        }
    }

    /**
     * 退出回调
     */
    public void callLogout() {
        if (fpLoginCallback != null) {
            fpLoginCallback.onLogout();
        }
    }

    /**
     * 登录取消回调
     */
    public void callLoginCancel(){
        if(fpLoginCallback != null){
            // A cancel is reported as an ordinary non-guest failure, so the listener can only tell
            // it apart by the CODE_FP_LOG_CANCEL code.
            fpLoginCallback.onFail(false,FunApiCode.CODE_FP_LOG_CANCEL);
        }
    }

    /**
     * Leaves socialBindCode as it was, and the flag stays true until setSocialBindFail runs, so
     * repeated callSocialBind calls keep reporting success.
     */
    public void setSocialBindSuccess() {
        this.isSocialBindSuccess = true;
    }

    public void setSocialBindFail(int errorCode) {
        this.isSocialBindSuccess = false;
        this.socialBindCode = errorCode;
    }

    /**
     * 社交绑定
     */
    public void callSocialBind() {
        // Reports the outcome most recently recorded by setSocialBindSuccess or setSocialBindFail
        // rather than anything passed in.
        if (isSocialBindSuccess) {
            if (fpAccountSocialBindCallback != null) {
                // The user is read from AccountManager when this call runs, so it reflects
                // whatever account is current at report time.
                fpAccountSocialBindCallback.onSuccess(AccountManager.getInstance().getFpUser());
            }
        } else {
            if (fpAccountSocialBindCallback != null) {
                fpAccountSocialBindCallback.onFail(socialBindCode);
            }
        }
    }

    /**
     * 绑定成功回调
     */
    public void callBindSuccess() {
        if (fpAccountBindCallback != null) {
            // The listener receives the current user from AccountManager, not a user supplied by
            // the code that reports the bind.
            fpAccountBindCallback.onSuccess(AccountManager.getInstance().getFpUser());
        }
    }

    /**
     * 绑定失败回调
     */
    public void callBindFail(int errorCode) {
        if (fpAccountBindCallback != null) {
            fpAccountBindCallback.onFail(errorCode);
        }
    }

    /**
     * 删除账号回调
     */
    public void callDeleteAccount() {
        if (fpAccountDeleteCallback != null) {
            // The delete listener is notified through onClick and receives no account data or
            // result code.
            fpAccountDeleteCallback.onClick();
        }
    }

}
