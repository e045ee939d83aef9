/*
 * Runs the user-center email page. It builds a BindEmailView and turns each get-code or next tap
 * into an account API call, chosen by the page type and by whether the current user is a guest.
 * Page type 1 binds an email, or for a guest logs in with it and links the result to the guest
 * account. Type 2 verifies the old email before a change, and any other value binds the new email.
 * sendCode requests codes, while sendLogin, bindAccount, switchBindChecked and switchBindAccount
 * finish the step. All of their callbacks share thisView, context, mPageType and fpUid, so
 * onCreate must run before any of them.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.BindAccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.impl.SMCaptchaManager;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.view.user_center.BindEmailView;
import com.obterex.sdk.account.viewmodel.UIManager;

public class FPBindEmailModel extends FPBaseUserCenterModel {
    /**
     * Id of this page inside the "fp-user-center" view group; sendLogin closes the page by this
     * id.
     */
    private static final String PAGE_ID = "fp_user_center_bind_email";
    /**
     * Used as the user id in analytics events. It stays "0" when no user exists at onCreate, and
     * it is read only once, so a later login does not update it.
     */
    private String fpUid = "0";
    /**
     * onCallNext reads this field because it runs from a captcha callback, which has no pageType
     * argument from the view.
     */
    private int mPageType;
    /**
     * Assigned only in onCreate; every listener and API callback below dereferences it.
     */
    private BindEmailView thisView;
    private Context context;

    public FPBindEmailModel(Context context, int pageType) {
        this.context = context;
        this.mPageType = pageType;
    }

    @Override
    public void onCreate() {
        FPUser user = AccountManager.getInstance().getFpUser();
        if(user != null) {
            fpUid = String.valueOf(user.fpUid);
        }
        // The view is shown before its listener is set, so taps are routed only once onCreate has
        // returned.
        thisView = new BindEmailView(context, PAGE_ID, mPageType);
        FunViewManager.showView(thisView);
        thisView.setBindEmailView(new BindEmailView.OnBindEmailListener() {
            @Override
            public void onToolbarBacked() {

            }

            @Override
            public void onToolbarClosed() {
                thisView.closeCurrentView();
            }

            @Override
            public void onGetCode(int pageType, String email) {
                // An empty email stops here, before any loading view or request is started.
                if (email.isEmpty()) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
                    return;
                }

                // Mapping from page to code type: a guest on page 1 gets type 1, page 1 gets type
                // 2, page 2 gets type 3 through the session request, and any other page gets type
                // 2. For example, a signed-in non-guest on page 3 calls sendCode(false, email, 2)
                // and logs "bind_new_account".
                if (AccountManager.getInstance().getGuestStatus() && pageType == 1) {
                    //游客链接此处发送登录验证码
                    sendCode(false,email, 1);

                    BIUtils.getVerificationCodeClick(fpUid,"login");
                } else {
                    if (pageType == 1) {
                        sendCode(false,email, 2);
                        BIUtils.getVerificationCodeClick(fpUid,"bind");
                    } else if (pageType == 2) {
                        sendCode(true,email, 3);
                        BIUtils.getVerificationCodeClick(fpUid,"unbind_old_account");
                    } else {
                        BIUtils.getVerificationCodeClick(fpUid,"bind_new_account");
                        //绑定新邮箱
                        sendCode(false,email, 2);
                    }
                }


            }

            @Override
            public void onNext(int pageType, String email, String code) {
                // The button animation is stopped on this early exit and on every failure path
                // below, so the view does not stay in its busy state.
                if (email.isEmpty() || code.isEmpty()) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
                    thisView.stopButtonAnimation();
                    return;
                }



                // The early return keeps a guest on page 1 from also running the bind branch
                // below.
                if (AccountManager.getInstance().getGuestStatus() && pageType == 1) {
                    sendLogin(email,code);
                    return;
                }

                if (pageType == 1) {
                    bindAccount(code,email);
                } else if (pageType == 2) {
                    //1.解绑旧的邮箱
                    switchBindChecked(code);
                } else {
                    //2.绑定新的邮箱
                    switchBindAccount(code,email);
                }
            }
        });
    }


    /**
     * When session is true, the code is requested with the current user's sessionKey, and the
     * email is not sent. Otherwise the code is sent to the typed address. The loading view shown
     * here is dismissed first in either callback. Type 2 is logged as "bind_new_account" in the
     * session branch but as "bind" in the plain branch. The plain branch also logs type 1 as
     * "login".
     */
    private void sendCode(boolean session,final String email, final int type) {
        FPLoadingView.showView();

        if (session) {
            FPAccountAPI.sendCodeSession(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL,
                    type,
                    AccountManager.getInstance().getFpUser().sessionKey,
                    result -> {
                        FPLoadingView.dismissView();

                        if (result.code == 0) {
                            thisView.startCountDownTimer();
                            FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));

                            if (type == 3) {
                                BIUtils.getVerificationCodeResult(fpUid,"unbind_old_account",true,"");
                            } else if (type == 2) {
                                BIUtils.getVerificationCodeResult(fpUid,"bind_new_account",true,"");
                            }
                        } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                            //出现验证码
                            SMCaptchaManager.getInstance().showSmCaptcha(context, thisView, thisView.getSizeAdapter(),() -> {
                                sendCode(true,email,type);
                            });
                        } else {

                            if(type == 3) {
                                BIUtils.getVerificationCodeResult(fpUid,"unbind_old_account",false, result.code + "");
                            } else if(type == 2) {
                                BIUtils.getVerificationCodeResult(fpUid,"bind_new_account",false, result.code + "");
                            }
                            FPToast.show(result.msg, false);
                        }
                    });
        } else {
            // An empty string is passed in the area-code position for email, as in every email
            // call below.
            FPAccountAPI.sendCode(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, email, "", type, result -> {
                FPLoadingView.dismissView();

                if (result.code == 0) {
                    thisView.startCountDownTimer();
                    FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));

                    if (type == 3) {
                        BIUtils.getVerificationCodeResult(fpUid,"unbind_old_account",true,"");
                    } else if (type == 2) {
                        BIUtils.getVerificationCodeResult(fpUid,"bind",true,"");
                    } else {
                        BIUtils.getVerificationCodeResult(fpUid,"login",true,"");
                    }
                } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                    //出现验证码
                    SMCaptchaManager.getInstance().showSmCaptcha(context, thisView, thisView.getSizeAdapter(), () -> {
                        sendCode(false,email,type);
                    });
                } else {
                    if (type == 3) {
                        BIUtils.getVerificationCodeResult(fpUid,"unbind_old_account",false, result.code + "");
                    } else if (type == 2) {
                        BIUtils.getVerificationCodeResult(fpUid,"bind",false, result.code + "");
                    } else {
                        BIUtils.getVerificationCodeResult(fpUid,"login",false, result.code + "");
                    }
                    FPToast.show(result.msg, false);
                }
            });
        }
    }

    /**
     * Logs in with the email and code. On success, it links that login to the current guest
     * account through bindFPXAccount. The loading view stays up across both requests and is
     * dismissed in the null, failure, captcha and 110017 branches.
     */
    private void sendLogin(final String email, final String code) {

        FPLoadingView.showView();
        FPAccountAPI.login(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, email, "", code, result -> {

            if (result.code == 0) {
                // The link runs asynchronously. The "login" success event at the end of this
                // branch is therefore logged as soon as the link starts, before its result is
                // known.
                BindAccountManager.getInstance().bindFPXAccount(result.data, data -> {
                    if (data == null) {
                        FPLoadingView.dismissView();
                        FPToast.show(FunResUtil.getString("fp_account_ui__account_email") +
                                FunResUtil.getString("fp_account_ui__login_failed"), false);
                        thisView.stopButtonAnimation();
                        return;
                    }
                    // On data.code 1, the current user's fpxUserData is copied onto the new login
                    // data before bindActionSuccess, so the new record carries it. The guest flag
                    // is then cleared, and every user-center view is closed. The stored
                    // "isShowGuest" flag and the guest history are cleared only when context is
                    // not null.
                    if (data.code == 1) {
                        //1. 登录成功，直接关闭弹窗
                        result.data.fpxUserData = AccountManager.getInstance().getFpUser().fpxUserData;

                        //绑定逻辑成功之后关闭所有已经打开的弹窗
                        AccountManager.getInstance().bindActionSuccess(result.data, false, "Email");

                        //手动清除游客状态
                        AccountManager.getInstance().setGuestStatus(false);
                        FunViewManager.closeAllView("fp-user-center");

                        FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));

                        if (context != null) {
                            FunSPref.putBool(context, "isShowGuest", false);
                            AccountManager.getInstance().deleteHistoryGuest();
                        }
                        CallbackManager.getInstance().callBindSuccess();

                        // Unlike the failure branch, this event uses the fpUid of the newly
                        // logged-in account, not the fpUid field.
                        BIUtils.verificationResult(result.data.fpUid+"","bind",true);
                    } else if (data.code == 110004) {
                        //2. 出现账号已经存在，提示合并，用新账号覆盖游客账号
                        userHasExist(context, result.data);
                        thisView.stopButtonAnimation();

                    }  else {
                        FunLog.w("FPBindEmailModel bindFPXAccount failed");
                        FPLoadingView.dismissView();
                        FPToast.show(data.msg, false);
                        BIUtils.verificationResult(fpUid,"bind",false);
                        thisView.stopButtonAnimation();
                    }
                });

                BIUtils.verificationResult(result.data.fpUid+"","login",true);
            } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                //出现了验证码
                FPLoadingView.dismissView();
                // After the captcha, the flow re-enters through onCallNext, which checks the
                // inputs and guest status again instead of calling sendLogin directly.
                SMCaptchaManager.getInstance().showSmCaptcha(context, thisView, thisView.getSizeAdapter(), () -> {
                    onCallNext(email,code);
                });
                // The animation is stopped as soon as the captcha is shown, not after the captcha
                // is finished.
                thisView.stopButtonAnimation();
            } else if (result.code == 110017) {

                // Code 110017 shows the server message and closes only this page, with no
                // analytics event and no animation stop.
                FPLoadingView.dismissView();
                FPToast.show(result.msg, false);

                FunViewManager.closeView("fp-user-center", PAGE_ID);

            }  else {
                BIUtils.verificationResult(fpUid,"login",false);
                FPLoadingView.dismissView();
                FPToast.show(result.msg, false);
                thisView.stopButtonAnimation();
            }
        });
    }

    /**
     * Applies the same routing as onNext, but uses mPageType for a retry that comes from the
     * captcha.
     */
    private void onCallNext(final String email, final String code) {
        if (email.isEmpty() || code.isEmpty()) {
            FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
            thisView.stopButtonAnimation();
            return;
        }

        if (AccountManager.getInstance().getGuestStatus() && mPageType == 1) {
            sendLogin(email,code);
            return;
        }


        if (mPageType == 1) {
            bindAccount(code,email);
        } else if (mPageType == 2) {
            //1.解绑旧的邮箱
            switchBindChecked(code);
        } else {
            //2.绑定新的邮箱
            switchBindAccount(code,email);
        }
    }

    /**
     * Binds the email to the signed-in user's session. No loading view is shown here. On success,
     * bindActionSuccess gets false as its second argument, only this page is closed, and the bind
     * callback fires. The failure event carries the result code as text.
     */
    private void bindAccount(String code,String email) {
        FPAccountAPI.bind(AccountManager.getInstance().getFpUser().sessionKey,
                ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, email, "", code,
                result -> {
                    if (result.code == 0) {
                        AccountManager.getInstance().bindActionSuccess(result.data,false,"Email");
                        FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));
                        thisView.closeCurrentView();

                        CallbackManager.getInstance().callBindSuccess();
                        BIUtils.bindResult(String.valueOf(result.data.fpUid),false, ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.title,true,"");
                    } else {
                        FPToast.show(result.msg, false);
                        thisView.stopButtonAnimation();
                        BIUtils.bindResult(fpUid,false, ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.title,false, String.valueOf(result.code));
                    }
                });
    }

    /**
     * Follows the same pattern as bindAccount, but calls switchBind and passes true to
     * bindActionSuccess and to the analytics event. This success path does not call
     * callBindSuccess.
     */
    private void switchBindAccount(String code, String email) {
        FPAccountAPI.switchBind(AccountManager.getInstance().getFpUser().sessionKey,
                ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, email, "", code,
                result -> {
                    if (result.code == 0) {

                        AccountManager.getInstance().bindActionSuccess(result.data,true,"Email");
                        FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));
                        thisView.closeCurrentView();

                        BIUtils.bindResult(String.valueOf(result.data.fpUid),true, ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.title,true,"");
                    } else {
                        FPToast.show(result.msg, false);
                        thisView.stopButtonAnimation();
                        BIUtils.bindResult(fpUid,true, ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.title,false, String.valueOf(result.code));
                    }
                });
    }

    /**
     * Checks the code sent to the old email using only the session key. On success, it replaces
     * this page with a type 3 page, whose next step goes to switchBindAccount. The analytics id is
     * read from AccountManager on each call, not from the fpUid field.
     */
    private void switchBindChecked(final String code) {
        FPAccountAPI.switchBindChecked(AccountManager.getInstance().getFpUser().sessionKey,
                ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, code,
                result -> {
                    if (result.code == 0) {
                        //绑定新邮箱界面
                        thisView.closeCurrentView();
                        UIManager.getInstance().showBindEmailView(3);

                        BIUtils.verificationResult(AccountManager.getInstance().getFpUser().fpUid + "",
                                "unbind_old_account",true);
                    } else {
                        FPToast.show(result.msg, false);
                        thisView.stopButtonAnimation();
                        BIUtils.verificationResult(AccountManager.getInstance().getFpUser().fpUid + "",
                                "unbind_old_account",false);
                    }
                });
    }
}
