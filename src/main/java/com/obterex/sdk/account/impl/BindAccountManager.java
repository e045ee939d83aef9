/*
 * Handles account binding for the current user: phone and email binding open bind views,
 * third-party binding runs provider auth and then server bind calls, and third-party unbinding
 * starts from a confirmation dialog. The class keeps only a lazily created singleton. Shared state
 * lives in AccountManager (current user, guest status), in CallbackManager (callbacks attached at
 * the start of each flow and later result flags) and in preferences. A guest binding a social type
 * is first logged in through social login, then linked to an FPX account, and on success the
 * stored login state is rewritten to the new user. The deprecated upgrade/bindThird pair and the
 * newer bind/bindThird2 pair differ in two ways. The newer pair reopens the phone and email views
 * for rebinding, and it starts a social bind for non-guests without checking the existing binding.
 */
package com.obterex.sdk.account.impl;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.api.FPXAPI;
import com.obterex.sdk.account.api.FunApiCode;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.bi.FPTraceRisk;
import com.obterex.sdk.account.callback.ApiCallback;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.callback.FPThirdLoginCallback;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.widget.FP2ButtonDialog;
import com.obterex.sdk.account.view.widget.SecConfirmationView;
import com.obterex.sdk.account.viewmodel.UIManager;

import org.json.JSONObject;

/**
 * 管理绑定功能
 */
public class BindAccountManager {

    /**
     * Created on first use by getInstance; the class has no other fields, so all its behaviour
     * comes from the managers it calls.
     */
    private static BindAccountManager instance;

    public static BindAccountManager getInstance() {
        if (instance == null) {
            instance = new BindAccountManager();
        }
        return instance;
    }

    /**
     * Links an FPX account to the given user and passes the raw API result to the caller. The FPX
     * delegate is updated only after that, and only when there is data to give it.
     */
    public void bindFPXAccount(FPUser fpUser, final ApiCallback<FPXUserData> callback) {
        String serviceNumber;
        // A missing build info counts as non-global, so it falls through to "fp_account_cn"; only
        // a GLOBAL game area selects "fp_account".
        if (ConfigManager.getInstance().getBuildInfo() != null &&
                ConfigManager.getInstance().getBuildInfo().gameArea == FPAccountAreaEnum.GLOBAL) {
            serviceNumber = "fp_account";
        } else {
            serviceNumber = "fp_account_cn";
        }
        // Sends the user's existing FPX accountId, or an empty string when the user has no FPX
        // data yet, so this event never reads through a null fpxUserData.
        BIUtils.bindFPX(Long.toString(fpUser.fpUid), fpUser.fpxUserData == null ? "" : fpUser.fpxUserData.accountId);
        // The session key and uid go in the same two positions that accountBind fills with
        // playerId and openId; the extend info is always an empty JSON object here.
        FPXAPI.accountBind(fpUser.sessionKey, String.valueOf(fpUser.fpUid), serviceNumber, new JSONObject(), result -> {
            callback.onResult(result);
            // The caller's callback has already run by this point, so the delegate sees the data
            // after the caller does; a result with null data never reaches the delegate.
            if (CallbackManager.getInstance().getFpxDelegate() != null && result.data != null) {
                CallbackManager.getInstance().getFpxDelegate().upUserData(result.data);
            }
        });
    }


    /**
     * 开始绑定
     *
     * @param type     绑定类型
     * @param callback 绑定回调
     */
    @Deprecated
    public void upgrade(ConstantInternal.LoginType type, final FPAccountVerifyCallback callback) {
        // The callback is registered before the type is checked, so it is registered even when
        // type is null. The phone and email branches call it directly only when that method is
        // already bound.
        CallbackManager.getInstance().attachBindCallback(callback);

        // A null type fails at once with -1 and starts no flow.
        if (type == null) {
            callback.onFail(-1);
        } else if (type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            bindPhone(callback);
        } else if (type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) {
            bindEmail(callback);
        } else {
            // Every type that is neither phone nor email goes through the third-party flow.
            bindThird(type, new FPThirdLoginCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    callback.onSuccess(fpUser);
                }

                @Override
                public void onSecCheck(int code, FPUser fpUser) {
                    // Only code 110004 opens the confirmation view. Any other code reaching
                    // onSecCheck is dropped, and the caller's callback is not called in either
                    // case.
                    if (code == 110004) {
                        SecConfirmationView secConfirmationView = new SecConfirmationView(FunSdk.getAppContext());
                        secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_switch"));
                        secConfirmationView.setOnSecConfirmationListener(new SecConfirmationView.OnSecConfirmationListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling keeps the session as it is: only a login-history
                                // entry for the returned user is saved before the view closes.
                                AccountManager.saveBindLoginHistory(fpUser);
                                secConfirmationView.closeCurrentView();
                            }

                            @Override
                            public void onNext() {
                                // The current session is logged out before fpUser becomes the
                                // logged-in user. After that, the guest flag is cleared and the
                                // user-center views are closed.
                                CallbackManager.getInstance().callLogout();
                                // Writes the same last-login-type value, 2, that the guest-bind
                                // success path writes after a social bind.
                                FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", 2);
                                AccountManager.getInstance().loginSuccess(null, fpUser);
                                AccountManager.getInstance().setGuestStatus(false);
                                FunViewManager.closeAllView("fp-user-center");
                            }
                        });
                        FunViewManager.showView(secConfirmationView);
                    }
                }

                @Override
                public void onFail(int code) {
                    callback.onFail(code);
                }
            });
        }

    }

    /**
     * 开始绑定
     *
     * @param type     绑定类型
     * @param callback 绑定回调
     */
    public void bind(ConstantInternal.LoginType type, final FPAccountVerifyCallback callback) {

        // Dispatches like upgrade, but phone and email go to bindPhone2 and bindEmail2, which also
        // open the change-binding views for users who already have that method bound.
        CallbackManager.getInstance().attachBindCallback(callback);

        if (type == null) {
            callback.onFail(-1);
        } else if (type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            bindPhone2(callback);
        } else if (type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) {
            bindEmail2(callback);
        } else {
            // A success toast is shown before the caller is told; a failure is passed on.
            bindThird2(type, new FPThirdLoginCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"), true);
                    callback.onSuccess(fpUser);
                }

                @Override
                public void onSecCheck(int code, FPUser fpUser) {
                    // Same 110004 handling as in upgrade: cancel saves the login history, and next
                    // switches the session to fpUser.
                    if (code == 110004) {
                        SecConfirmationView secConfirmationView = new SecConfirmationView(FunSdk.getAppContext());
                        secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_switch"));
                        secConfirmationView.setOnSecConfirmationListener(new SecConfirmationView.OnSecConfirmationListener() {
                            @Override
                            public void onCancel() {
                                AccountManager.saveBindLoginHistory(fpUser);
                                secConfirmationView.closeCurrentView();
                            }

                            @Override
                            public void onNext() {
                                CallbackManager.getInstance().callLogout();
                                FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", 2);
                                AccountManager.getInstance().loginSuccess(null, fpUser);
                                AccountManager.getInstance().setGuestStatus(false);
                                FunViewManager.closeAllView("fp-user-center");
                            }
                        });
                        FunViewManager.showView(secConfirmationView);
                    }
                }

                @Override
                public void onFail(int code) {
                    callback.onFail(code);
                }
            });
        }
    }

    /**
     * type must be non-null: there is no null check here, and unbindThird reads loginType.title on
     * its first line. Every type, phone and email included, is sent to the third-party unbind
     * flow.
     */
    public void unbind(ConstantInternal.LoginType type, final FPAccountVerifyCallback callback) {

        CallbackManager.getInstance().attachBindCallback(callback);


        unbindThird(type, new FPThirdLoginCallback() {
            @Override
            public void onSuccess(FPUser fpUser) {
                // fpUser here is the current user read after unBindActionSuccess has applied the
                // server's reply.
                FPToast.show(FunResUtil.getString("fp_account_ui__unbind_success"), true);
                callback.onSuccess(fpUser);
            }

            @Override
            public void onSecCheck(int code, FPUser fpUser) {
                if (code == 110004) {
                    SecConfirmationView secConfirmationView = new SecConfirmationView(FunSdk.getAppContext());
                    secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_switch"));
                    secConfirmationView.setOnSecConfirmationListener(new SecConfirmationView.OnSecConfirmationListener() {
                        @Override
                        public void onCancel() {
                            AccountManager.saveBindLoginHistory(fpUser);
                            secConfirmationView.closeCurrentView();
                        }

                        @Override
                        public void onNext() {
                            CallbackManager.getInstance().callLogout();
                            FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", 2);
                            AccountManager.getInstance().loginSuccess(null, fpUser);
                            AccountManager.getInstance().setGuestStatus(false);
                            FunViewManager.closeAllView("fp-user-center");
                        }
                    });
                    FunViewManager.showView(secConfirmationView);
                }
            }

            @Override
            public void onFail(int code) {
                callback.onFail(code);
            }
        });
    }

    /**
     * 三方账号绑定
     *
     * @param loginType 登录方式
     * @param callback  回调
     */
    @Deprecated
    public void bindThird(final ConstantInternal.LoginType loginType, final FPThirdLoginCallback callback) {

        // Picks one of three paths from the current user. A guest logs in with the social type and
        // then binds FPX. A non-guest without this binding does a social-only bind. A non-guest
        // who already has the binding is offered an unbind through a dialog.
        if (AccountManager.getInstance().getFpUser().loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
            // The trace event records the start of the flow as "success" before any auth has run;
            // failures are traced separately through bindCallback.
            FPTraceRisk.getInstance().bind("success", loginType.title, 0, "");
            AccountManager.getInstance().socialLoginWithType(loginType, new FPAccountVerifyCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    // fpUser is the user returned by social login, so its session key and uid are
                    // the ones sent in the FPX bind request.
                    BindAccountManager.getInstance().bindFPXAccount(fpUser, result -> {
                        if (result.code == FunApiCode.FPX_CODE_SUCCESS) {
                            // Order on success: record the bind, write the new login state, clear
                            // the guest preference flags, send BI events, delete the guest
                            // history, then tell the caller.
                            AccountManager.getInstance().bindActionSuccess(fpUser, false, loginType.title);
                            // 三方登录态写入
                            AccountManager.getInstance().loginSuccess(null, fpUser);
                            FunSPref.putBool(FunSdk.getActivity(), "isShowGuest", false);
                            FunSPref.putInt(FunSdk.getActivity(), "SP_LOGIN_TYPE_LAST", 2);
                            BIUtils.bindFPX(String.valueOf(fpUser.fpUid), result.data.accountId);
                            BIUtils.guestBind(String.valueOf(fpUser.fpUid), result.data.accountId, fpUser.loginType.title, true, "");
                            AccountManager.getInstance().deleteHistoryGuest();
                            callback.onSuccess(fpUser);
                        } else {
                            // 110004 is handed to onSecCheck and returns early, which also skips
                            // the failure BI event below.
                            if (result.code == 110004) {
                                callback.onSecCheck(result.code, fpUser);
                                return;
                            }
                            // Other codes only show the server message here; onFail is not called
                            // on this path.
                            FPToast.show(result.msg, false);
                        }
                        // Runs after a success and after a non-110004 failure, always with the
                        // success flag false and the result code. An exception here, for example
                        // from a null result.data, is printed and swallowed, so it cannot stop the
                        // flow.
                        try {
                            BIUtils.guestBind(String.valueOf(AccountManager.getInstance().getFpUser().fpUid), result.data.accountId, fpUser.loginType.title, false, String.valueOf(result.code));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onFail(int code) {
                    // A failed social login is traced with its code and passed straight to the
                    // caller.
                    FPTraceRisk.getInstance().bindCallback("fail", loginType.title, code, "error");
                    callback.onFail(code);
                }
            });
        } else if (AccountManager.getInstance().getFpUser().getBindInfo(loginType) == null) {
            FPTraceRisk.getInstance().bind("success", loginType.title, 0, "");
            BindAccountManager.getInstance().socialOnlyBindWithType(loginType, new FPAccountVerifyCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    // Reports a successful bind with the user returned by the social bind; the
                    // second argument is always false on both outcomes of this path.
                    BIUtils.bindResult(
                            String.valueOf(fpUser.fpUid),
                            false,
                            loginType.socialName,
                            true,
                            ""
                    );
                    AccountManager.getInstance().bindActionSuccess(fpUser, false, loginType.title);
                    callback.onSuccess(fpUser);
                }

                @Override
                public void onFail(int code) {
                    // On failure no new user is available, so the event takes the uid of the
                    // current user.
                    BIUtils.bindResult(String.valueOf(AccountManager.getInstance().getFpUser().fpUid), false, loginType.socialName, false, Integer.toString(code));
                    FPTraceRisk.getInstance().bindCallback("fail", loginType.title, code, "error");
                    callback.onFail(code);
                }
            });
        } else {
            // The dialog text puts the type's title into the cancel-binding string. The lambda
            // runs only on confirm and re-authenticates with the provider before asking the server
            // to unbind.
            FP2ButtonDialog.showView(String.format(FunResUtil.getString("fp_account_ui__social_bind_cancel_type"), loginType.title), () -> {
                if (SocialFactory.support(loginType)) {
                    SocialFactory.auth(loginType, result -> {
                        FunLog.d("[AccountInternal|socialOnlyBindWithType]" + loginType + "==result==" + result);
                        // Provider auth marks success with code 1, while socialUnBind below marks
                        // success with 0. For example, an auth result of 1 followed by an unbind
                        // result of 0 takes both success branches.
                        if (result.code == 1) {
                            FPTraceRisk.getInstance().socialAuth("success", loginType.title, result.code, result.msg);
                            FPAccountAPI.socialUnBind(loginType, result.data, result1 -> {
                                // The uid is read when the server replies, so it is the current
                                // user's uid at that moment and not at dialog time.
                                String fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
                                if (result1.code == 0) {
                                    BIUtils.thirdCancelResult(fpUid, loginType.socialName, true, null);
                                    FPTraceRisk.getInstance().unbindCallback("success", loginType.title, 0, "");
                                    // The user state is updated from the server's reply before the
                                    // provider session is logged out.
                                    AccountManager.getInstance().unBindActionSuccess(result1.data);
                                    SocialFactory.logout(loginType);
                                } else {
                                    BIUtils.thirdCancelResult(fpUid, loginType.socialName, false, result1.code + " | " + result1.msg);
                                    FPTraceRisk.getInstance().unbindCallback("fail", loginType.title, result1.code, result1.msg);
                                    FPToast.show(result1.msg, false);
                                }
                            });
                        } else {
                            FPTraceRisk.getInstance().socialAuth("fail", loginType.title, result.code, result.msg);
                            FPToast.show(SocialFactory.getFailedMsg(loginType), false);
                            callback.onFail(result.code);
                        }
                    });
                } else {
                    // A type that SocialFactory does not support fails with
                    // LOGIN_FAIL_NOT_SUPPORT, and no provider call is made.
                    FunLog.d("[AccountInternal|unbind] not support social type: " + loginType);
                    callback.onFail(FunApiCode.LOGIN_FAIL_NOT_SUPPORT);
                }
            });
        }
    }


    /**
     * The guest path matches bindThird step for step. For non-guests a social-only bind always
     * starts, even when the type is already bound, and no bindResult BI event is sent.
     */
    private void bindThird2(final ConstantInternal.LoginType loginType, final FPThirdLoginCallback callback) {

        if (AccountManager.getInstance().getFpUser().loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
            FPTraceRisk.getInstance().bind("success", loginType.title, 0, "");
            AccountManager.getInstance().socialLoginWithType(loginType, new FPAccountVerifyCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    BindAccountManager.getInstance().bindFPXAccount(fpUser, result -> {
                        if (result.code == FunApiCode.FPX_CODE_SUCCESS) {
                            AccountManager.getInstance().bindActionSuccess(fpUser, false, loginType.title);
                            // 三方登录态写入
                            AccountManager.getInstance().loginSuccess(null, fpUser);
                            FunSPref.putBool(FunSdk.getActivity(), "isShowGuest", false);
                            FunSPref.putInt(FunSdk.getActivity(), "SP_LOGIN_TYPE_LAST", 2);
                            BIUtils.bindFPX(String.valueOf(fpUser.fpUid), result.data.accountId);
                            BIUtils.guestBind(String.valueOf(fpUser.fpUid), result.data.accountId, fpUser.loginType.title, true, "");
                            AccountManager.getInstance().deleteHistoryGuest();
                            callback.onSuccess(fpUser);
                        } else {
                            if (result.code == 110004) {
                                // As in bindThird, 110004 goes to onSecCheck and returns before
                                // the failure BI event.
                                callback.onSecCheck(result.code, fpUser);
                                return;
                            }
                            FPToast.show(result.msg, false);
                        }
                        // Reached after a success and after a non-110004 failure; any exception
                        // from reading result.data is printed and swallowed.
                        try {
                            BIUtils.guestBind(String.valueOf(AccountManager.getInstance().getFpUser().fpUid), result.data.accountId, fpUser.loginType.title, false, String.valueOf(result.code));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onFail(int code) {
                    FPTraceRisk.getInstance().bindCallback("fail", loginType.title, code, "error");
                    callback.onFail(code);
                }
            });
        } else {
            FPTraceRisk.getInstance().bind("success", loginType.title, 0, "");
            // The result comes back through the callback that socialOnlyBindWithType registers
            // with CallbackManager.
            BindAccountManager.getInstance().socialOnlyBindWithType(loginType, new FPAccountVerifyCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    AccountManager.getInstance().bindActionSuccess(fpUser, false, loginType.title);
                    callback.onSuccess(fpUser);
                }

                @Override
                public void onFail(int code) {
                    FPTraceRisk.getInstance().bindCallback("fail", loginType.title, code, "error");
                    callback.onFail(code);
                }
            });
        }
    }

    /**
     * The unbind trace is sent before the dialog is shown. After confirmation, every outcome on
     * this path (auth failure, unsupported type, server success or server failure) ends in exactly
     * one callback call.
     */
    private void unbindThird(final ConstantInternal.LoginType loginType, final FPThirdLoginCallback callback) {

        FPTraceRisk.getInstance().unbind("success", loginType.title, 0, "");
        FP2ButtonDialog.showView(String.format(FunResUtil.getString("fp_account_ui__social_bind_cancel_type"), loginType.title), () -> {
            if (SocialFactory.support(loginType)) {
                SocialFactory.auth(loginType, result -> {
                    FunLog.d("[AccountInternal|socialOnlyBindWithType]" + loginType + "==result==" + result);
                    // Auth success is code 1, and only then is the provider's auth data sent to
                    // socialUnBind.
                    if (result.code == 1) {
                        FPTraceRisk.getInstance().socialAuth("success", loginType.title, result.code, result.msg);
                        FPAccountAPI.socialUnBind(loginType, result.data, result1 -> {
                            String fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
                            if (result1.code == 0) {
                                BIUtils.thirdCancelResult(fpUid, loginType.socialName, true, null);
                                FPTraceRisk.getInstance().unbindCallback("success", loginType.title, 0, "");
                                AccountManager.getInstance().unBindActionSuccess(result1.data);
                                SocialFactory.logout(loginType);
                                // Passes the current user as it stands after unBindActionSuccess,
                                // not result1.data itself.
                                callback.onSuccess(AccountManager.getInstance().getFpUser());
                            } else {
                                BIUtils.thirdCancelResult(fpUid, loginType.socialName, false, result1.code + " | " + result1.msg);
                                FPTraceRisk.getInstance().unbindCallback("fail", loginType.title, result1.code, result1.msg);
                                FPToast.show(result1.msg, false);
                                // The server's own code is passed to the caller after the toast,
                                // so callers can tell a server failure from an auth failure.
                                callback.onFail(result1.code);
                            }
                        });
                    } else {
                        FPTraceRisk.getInstance().socialAuth("fail", loginType.title, result.code, result.msg);
                        FPToast.show(SocialFactory.getFailedMsg(loginType), false);
                        callback.onFail(result.code);
                    }
                });
            } else {
                FunLog.d("[AccountInternal|unbind] not support social type: " + loginType);
                callback.onFail(FunApiCode.LOGIN_FAIL_NOT_SUPPORT);
            }
        });
    }


    /**
     * 邮箱绑定
     *
     * @param callback 绑定回调
     */
    private void bindEmail(final FPAccountVerifyCallback callback) {
        // The uid is computed up front but used only in the not-yet-bound branch for the BI click
        // event.
        final String fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        if (AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) == null) {
            BIUtils.clickAccountManager(fpUid, "bind_mail");
            FPTraceRisk.getInstance().bind("success", "Email", 0, "");
            // Mode 1 opens the view for a first binding. The callback is not called here, so any
            // later result comes through the callback that the caller registered with
            // CallbackManager.
            UIManager.getInstance().showBindEmailView(1);
        } else {
            // When email is already bound, nothing is opened and success is reported at once with
            // the current user.
            callback.onSuccess(AccountManager.getInstance().getFpUser());
        }
    }

    /**
     * 手机号绑定
     *
     * @param callback 绑定回调
     */
    private void bindPhone(final FPAccountVerifyCallback callback) {
        final String fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        if (AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) == null) {
            BIUtils.clickAccountManager(fpUid, "bind_phone");
            FPTraceRisk.getInstance().bind("success", "Mobile", 0, "");
            // Same as the email case: mode 1 opens the first-binding view, and no callback is
            // called here.
            UIManager.getInstance().showBindPhoneView(1);
        } else {
            callback.onSuccess(AccountManager.getInstance().getFpUser());
        }
    }

    /**
     * Picks the phone view mode from the current binding: 1 when no phone is bound, 2 to change
     * the bound number. The callback parameter is never called here; bind() has already registered
     * it with CallbackManager.
     */
    private void bindPhone2(final FPAccountVerifyCallback callback) {
        final String fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        if (AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) == null) { //未绑定手机号
            BIUtils.clickAccountManager(fpUid, "bind_phone");
            FPTraceRisk.getInstance().bind("success", "Mobile", 0, "");
            UIManager.getInstance().showBindPhoneView(1);
        } else { //已经绑定（换绑）
            BIUtils.clickAccountManager(fpUid, "change_bind_phone");
            // Rebinding sends a different BI click key, "change_bind_phone", and no risk trace
            // event.
            UIManager.getInstance().showBindPhoneView(2);
        }
    }

    /**
     * Mirrors bindPhone2 for email: mode 1 for a first binding, mode 2 to change the bound
     * address. The callback is not called in either branch.
     */
    private void bindEmail2(final FPAccountVerifyCallback callback) {
        final String fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        if (AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) == null) {
            BIUtils.clickAccountManager(fpUid, "bind_mail");
            FPTraceRisk.getInstance().bind("success", "Email", 0, "");
            UIManager.getInstance().showBindEmailView(1);
        } else {
            BIUtils.clickAccountManager(fpUid, "change_bind_mail");
            UIManager.getInstance().showBindEmailView(2);
        }

    }

    /**
     * 仅绑定第三方
     *
     * @param type 绑定类型
     */
    public void socialOnlyBindWithType(ConstantInternal.LoginType type, FPAccountVerifyCallback callback) {
        // The callback is registered before the fast-click check, so a call that is then ignored
        // as a fast click has still registered it.
        CallbackManager.getInstance().attachSocialBindCallback(callback);
        // A call rejected as a fast click returns with no callback and no CallbackManager notice.
        if (FPClickUtils.isFastClick()) {
            FunLog.e("[AccountInternal|switchAccount] fast click");
            return;
        }

        if (SocialFactory.support(type)) {
            SocialFactory.auth(type, result -> {
                FunLog.d("[AccountInternal|socialOnlyBindWithType]" + type + "==result==" + result);
                // The BI event's success flag is true only for auth code 1; any other code is
                // reported as a failure.
                BIUtils.socialAuth(
                        String.valueOf(AccountManager.getInstance().getFpUser().fpUid),
                        type.socialName,
                        result.code == 1
                );

                if (result.code == 1) {
                    FPTraceRisk.getInstance().socialAuth("success", type.title, result.code, result.msg);
                    // After auth succeeds, the result is reported by socialBind through
                    // CallbackManager, not through the callback passed in here.
                    socialBind(type, result.data);
                } else {
                    FPTraceRisk.getInstance().socialAuth("fail", type.title, result.code, result.msg);
                    FPToast.show(SocialFactory.getFailedMsg(type), false);
                    // Auth failure shows the provider's failure message and calls the callback
                    // directly with the auth code.
                    callback.onFail(result.code);
                }
            });
        } else {
            FunLog.d("[AccountInternal|socialOnlyBindWithType] not support social type: " + type);
            // For an unsupported type, the social-bind callback is fired without first setting a
            // success or fail flag here.
            CallbackManager.getInstance().callSocialBind();
        }

    }

    /**
     * Code 0 changes the session only when the user is still a guest: the new user is logged in
     * and login success is broadcast. A non-guest success does nothing here.
     */
    private void socialLogin(ConstantInternal.LoginType type, SocialInfo socialInfo) {
        FPAccountAPI.socialLogin(type, socialInfo, result -> {
            if (result.code == 0) {
                if (AccountManager.getInstance().getGuestStatus()) {
                    AccountManager.getInstance().loginSuccess(null, result.data);
                    CallbackManager.getInstance().callLoginSuccess(result.data);
                    BIUtils.thirdBindResult(String.valueOf(result.data.fpUid), result.data.loginType.title, true);
                }
            } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                // After the captcha completes, the same request is sent again with the same type
                // and auth info. Each captcha completion causes one more attempt, with no limit in
                // this code.
                SMCaptchaManager.getInstance().showSmCaptchaWithView(() -> {
                    socialLogin(type, socialInfo);
                });
            } else {
                CallbackManager.getInstance().callLoginFail(result.code);
                FPToast.show(result.msg, false);
                // The BI event uses the returned user only when it has FPX data. Otherwise the uid
                // slot gets "0" and the server message goes where the login type title would be.
                if (result.data != null && result.data.fpxUserData != null) {
                    BIUtils.thirdBindResult(String.valueOf(result.data.fpUid), result.data.loginType.title, false);
                } else {
                    BIUtils.thirdBindResult("0", result.msg, false);
                }
            }
        });
    }

    /**
     * 绑定三方
     *
     * @param type        绑定类型
     * @param socialInfo 三方认证信息
     */
    public void socialBind(ConstantInternal.LoginType type, SocialInfo socialInfo) {
        // Result flags are stored in CallbackManager before callSocialBind fires, so the
        // registered social-bind callback reads the outcome of this request. Code 0 is success,
        // and any other code is stored as the failure code.
        FPAccountAPI.socialBind(type, socialInfo, result -> {
            FunLog.d("[AccountInternal|socialOnlyBindWithType111]" + type + "==result==" + result);
            if (result.code == 0) {
                AccountManager.getInstance().bindActionSuccess(result.data, false, type.title);
                CallbackManager.getInstance().setSocialBindSuccess();
            } else {
                CallbackManager.getInstance().setSocialBindFail(result.code);
                FPToast.show(result.msg, false);
            }
            // Runs after both outcomes, so the registered callback fires whether the bind
            // succeeded or failed.
            CallbackManager.getInstance().callSocialBind();
        });
    }

    /**
     * Uses the same service-number rule as bindFPXAccount, but passes the result straight through
     * with no BI event and no delegate update.
     */
    public void accountBind(String playerId, String openId, JSONObject extendInfo, ApiCallback<FPXUserData> callBack) {
        String serviceNumber;
        if (ConfigManager.getInstance().getBuildInfo() != null &&
                ConfigManager.getInstance().getBuildInfo().gameArea == FPAccountAreaEnum.GLOBAL) {
            serviceNumber = "fp_account";
        } else {
            serviceNumber = "fp_account_cn";
        }
        FPXAPI.accountBind(playerId, openId, serviceNumber, extendInfo, result -> callBack.onResult(result));
    }
}
