/*
 * Runs the user-center phone page in the same way as the email page, with an area code sent beside
 * the number. Page type 1 binds a phone, or for a guest logs in with it and links the result. Type
 * 2 verifies the old phone, and any other value binds the new one. The get-code and next taps from
 * BindPhoneView go to sendCode and then to sendLogin, bindAccount, switchBindChecked or
 * switchBindAccount. These share thisView, context, mPageType and fpUid, so onCreate must run
 * first. Fewer analytics events are logged here than on the email page.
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
import com.obterex.sdk.account.view.user_center.BindPhoneView;
import com.obterex.sdk.account.viewmodel.UIManager;

public class FPBindPhoneModel extends FPBaseUserCenterModel {
    private static final String PAGE_ID = "fp_user_center_bind_phone";
    /**
     * Analytics user id; it stays "0" when no user exists at onCreate, and it is read only once.
     */
    private String fpUid = "0";
    /**
     * Read by onCallNext, because a retry that comes from a captcha has no pageType from the view.
     */
    private int mPageType;
    /**
     * Assigned only in onCreate; every callback below dereferences it.
     */
    private BindPhoneView thisView;
    private Context context;

    public FPBindPhoneModel(Context context, int pageType) {
        this.context = context;
        this.mPageType = pageType;
    }

    @Override
    public void onCreate() {
        FPUser user = AccountManager.getInstance().getFpUser();
        if(user != null) {
            fpUid = String.valueOf(user.fpUid);
        }
        thisView = new BindPhoneView(context, PAGE_ID, mPageType);
        FunViewManager.showView(thisView);
        thisView.setOnBindPhoneViewListener(new BindPhoneView.OnBindPhoneViewListener() {
            @Override
            public void onToolbarClosed() {
                thisView.closeCurrentView();
            }

            @Override
            public void onGetCode(int pageType, String areaCode, String phone) {
                // Only the phone number is checked; the area code is passed on as given, even if
                // it is empty.
                if (phone.isEmpty()) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
                    return;
                }

                // A guest on page 1 gets code type 1, page 1 gets type 2, page 2 gets type 3
                // through the session request, and any other page gets type 2.
                if (AccountManager.getInstance().getGuestStatus() && pageType == 1) {//游客链接此处发送登录验证码
                    sendCode(false,phone, areaCode, 1);
                } else {
                    if (pageType == 1) {
                        sendCode(false,phone, areaCode, 2);
                    } else if (pageType == 2) {
                        sendCode(true,phone, areaCode, 3);
                    } else {
                        sendCode(false,phone, areaCode, 2);
                    }
                }
            }

            @Override
            public void onNext(int pageType, String areaCode, String phone, String code) {
                // An empty phone or code stops here and stops the button animation.
                if (phone.isEmpty() || code.isEmpty()) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
                    thisView.stopButtonAnimation();
                    return;
                }

                // The early return keeps a guest on page 1 from also reaching the bind branch.
                if (AccountManager.getInstance().getGuestStatus() && pageType == 1) {
                    sendLogin(phone,areaCode,code);
                    return;
                }

                if (pageType == 1) {
                    bindAccount(code,phone,areaCode);
                } else if (pageType == 2) {
                    //1.解绑旧的手机号
                    switchBindChecked(code);
                } else {
                    //2.绑定新的手机号
                    switchBindAccount(code,phone,areaCode);
                }
            }
        });
    }


    /**
     * With session true, the code is requested by session key for type 3, and the phone and area
     * code are not sent. Otherwise the number and area code are sent. The loading view is
     * dismissed first in each callback. Unlike the email page, no analytics events are logged
     * here.
     */
    private void sendCode(boolean session, final String phone, final String areaCode, final int type) {
        FPLoadingView.showView();

        if (session) {
            FPAccountAPI.sendCodeSession(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE,
                    type,
                    AccountManager.getInstance().getFpUser().sessionKey,
                    result -> {
                        FPLoadingView.dismissView();

                        if (result.code == 0) {
                            thisView.startCountDownTimer();
                            FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));
                        } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                            //出现验证码
                            SMCaptchaManager.getInstance().showSmCaptcha(context, thisView, thisView.getSizeAdapter(), () -> {
                                // After the captcha passes, the same request is repeated with the
                                // same session flag and arguments.
                                sendCode(true,phone,areaCode,type);
                            });
                        } else {

                            FPToast.show(result.msg, false);
                        }
                    });

        }else {
            FPAccountAPI.sendCode(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, phone,
                    areaCode, type, result -> {
                        FPLoadingView.dismissView();

                        if (result.code == 0) {
                            thisView.startCountDownTimer();
                            FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));
                        } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                            //出现验证码
                            SMCaptchaManager.getInstance().showSmCaptcha(context, thisView, thisView.getSizeAdapter(), () -> {
                                sendCode(false,phone,areaCode,type);
                            });
                        } else {

                            FPToast.show(result.msg, false);
                        }
                    });
        }


    }

    /**
     * Logs in with the phone and code, then links that login to the current guest account. The
     * loading view stays up until a terminal branch dismisses it.
     */
    private void sendLogin(final String phone,final String areaCode, final String code) {

        FPLoadingView.showView();
        FPAccountAPI.login(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, phone, areaCode, code, result -> {

            if (result.code == 0) {
                BindAccountManager.getInstance().bindFPXAccount(result.data, data -> {

                    if (data == null) {
                        FPLoadingView.dismissView();
                        FPToast.show(FunResUtil.getString("fp_account_ui__account_phone")
                                + FunResUtil.getString("fp_account_ui__login_failed"), false);
                        thisView.stopButtonAnimation();
                        return;
                    }


                    // On data.code 1, the bind callback fires before bindActionSuccess receives
                    // the new data, which carries over the current user's fpxUserData. The guest
                    // state is then cleared and every user-center view is closed. Unlike the email
                    // page, there is no context check before FunSPref, and no bind-success event
                    // is logged.
                    if (data.code == 1) {
                        //1. 登录成功，直接关闭弹窗
                        CallbackManager.getInstance().callBindSuccess();

                        result.data.fpxUserData = AccountManager.getInstance().getFpUser().fpxUserData;
                        AccountManager.getInstance().bindActionSuccess(result.data, false, "Mobile");

                        //手动清除游客状态
                        AccountManager.getInstance().setGuestStatus(false);

                        FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));
                        FunViewManager.closeAllView("fp-user-center");
                        FunSPref.putBool(context, "isShowGuest", false);
                        AccountManager.getInstance().deleteHistoryGuest();

                    } else if (data.code == 110004) {
                        //2. 出现账号已经存在，提示合并，用新账号覆盖游客账号
                        userHasExist(context, result.data);
                        thisView.stopButtonAnimation();
                    } else {
                        FunLog.w("FPBindPhoneModel bindFPXAccount failed");
                        FPLoadingView.dismissView();
                        FPToast.show(data.msg, false);
                        BIUtils.verificationResult(fpUid,"bind",false);
                        thisView.stopButtonAnimation();
                    }
                });

                // Logged as soon as bindFPXAccount starts, before its result is known.
                BIUtils.verificationResult(result.data.fpUid+"","login",true);
            } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                //出现了验证码
                FPLoadingView.dismissView();
                // The retry after the captcha goes through onCallNext, which checks the inputs and
                // guest status again.
                SMCaptchaManager.getInstance().showSmCaptcha(context, thisView, thisView.getSizeAdapter(), () -> {
                    onCallNext(phone,areaCode,code);
                });
                thisView.stopButtonAnimation();
            } else if (result.code == 110017) {

                // Code 110017 shows the message and closes only this page, without analytics.
                FPLoadingView.dismissView();
                FPToast.show(result.msg, false);

                FunViewManager.closeView("fp-user-center",PAGE_ID);

            } else {
                BIUtils.verificationResult(fpUid,"login",false);
                FPLoadingView.dismissView();
                FPToast.show(result.msg, false);
                thisView.stopButtonAnimation();
            }
        });
    }

    /**
     * Routes the same way as onNext, using mPageType for the retry that comes from the captcha.
     */
    private void onCallNext(final String phone, String areaCode, final String code) {
        if (phone.isEmpty() || code.isEmpty()) {
            FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
            thisView.stopButtonAnimation();
            return;
        }

        if (AccountManager.getInstance().getGuestStatus() && mPageType == 1) {
            sendLogin(phone,areaCode,code);
            return;
        }

        if (mPageType == 1) {
            bindAccount(code,phone,areaCode);
        } else if (mPageType == 2) {
            //1.解绑旧的手机号
            switchBindChecked(code);
        } else {
            //2.绑定新的手机号
            switchBindAccount(code,phone,areaCode);
        }
    }

    /**
     * Binds the phone to the session user without a loading view. On success, every user-center
     * view is closed. The failure detail joins the code and the message; for example, code 5 with
     * message "x" is logged as "5 | x".
     */
    private void bindAccount( String code,String phone, String areaCode) {
        FPAccountAPI.bind(AccountManager.getInstance().getFpUser().sessionKey,
                ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, phone, areaCode, code,
                result -> {
                    if (result.code == 0) {
                        BIUtils.bindResult(fpUid,false, "phone",true,"ok");
                        CallbackManager.getInstance().callBindSuccess();
                        AccountManager.getInstance().bindActionSuccess(result.data,false,"Mobile");
                        FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));
                        FunViewManager.closeAllView("fp-user-center");
                    } else {
                        BIUtils.bindResult(fpUid,false, "phone",false, result.code+" | "+result.msg);
                        FPToast.show(result.msg, false);
                        thisView.stopButtonAnimation();
                    }
                });
    }


    /**
     * Checks the code sent to the old phone by session key. On success, it replaces this page with
     * a type 3 page for the new number.
     */
    private void switchBindChecked( String code) {
        FPAccountAPI.switchBindChecked(AccountManager.getInstance().getFpUser().sessionKey,
                ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, code,
                result -> {
                    if (result.code == 0) {
                        //绑定新手机号界面
                        thisView.closeCurrentView();
                        UIManager.getInstance().showBindPhoneView(3);
                    } else {
                        FPToast.show(result.msg, false);
                        thisView.stopButtonAnimation();
                    }
                });
    }
    /**
     * On success, it passes true to bindActionSuccess and closes every user-center view without
     * calling callBindSuccess. The failure event logs only the message.
     */
    private void switchBindAccount( String code,String phone, String areaCode) {
        FPAccountAPI.switchBind(AccountManager.getInstance().getFpUser().sessionKey,
                ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, phone, areaCode, code,
                result -> {
                    if (result.code == 0) {
                        BIUtils.bindResult(fpUid,true, "phone",true,"ok");
                        AccountManager.getInstance().bindActionSuccess(result.data,true,"Mobile");
                        FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));
                        FunViewManager.closeAllView("fp-user-center");
                    } else {
                        BIUtils.bindResult(fpUid,true, "phone",false, result.msg);
                        FPToast.show(result.msg, false);
                        thisView.stopButtonAnimation();
                    }
                });
    }

}
