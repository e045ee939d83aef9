/*
 * Runs the phone-number login page: onCreate builds the list of login types from configuration,
 * shows a PhoneLoginView and wires its listeners to the send-code, phone login, guest, email and
 * social login flows. Sending a code and logging in both go through FPAccountAPI callbacks that
 * update the view and report analytics through BIUtils. On success they store the user in
 * AccountManager and notify CallbackManager. The fpUid field is shared state used only for
 * analytics, and it is refreshed from the current user in onCreate and sendCodeFuc. When the
 * server answers with the captcha code, the same call is repeated after the captcha view
 * completes.
 */
package com.obterex.sdk.account.viewmodel.login;

import android.content.Context;
import android.os.Handler;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.bi.FPTraceRisk;
import com.obterex.sdk.account.callback.FPEventCallBack;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.account.utils.FPHelper;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.view.login.PhoneLoginView;
import com.obterex.sdk.account.viewmodel.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FPPhoneLoginModel extends FPBaseLoginModel{
    private Context context;
    private PhoneLoginView thisView;
    private int pageType;
    /**
     * Stays "0" unless a user is already stored in AccountManager; it is only passed to BIUtils.
     */
    private String fpUid = "0";// 非正常登陆后的标示
    private boolean isSlogan = false;// 是否显示slogn
    /**
     * When true and FPRichauthModel.isInit is set, onCreate opens the one-click login view on top
     * of this page; the three-argument constructor leaves it true.
     */
    private boolean isShowRichauth = true;// 是否跳转到一键登陆出
    /**
     * pageType goes to analytics and to the view, and the value 6 keeps the guest entry out of the
     * list.
     */
    public FPPhoneLoginModel(Context context, boolean isSlogan,int pageType) {
        super(context);
        setPageId("fp_login_phone");
        this.context = context;
        this.isSlogan = isSlogan;
        this.pageType = pageType;
    }
    /**
     * Same as the constructor above, but the caller decides whether the one-click login view may
     * be opened.
     */
    public FPPhoneLoginModel(Context context, boolean isSlogan, int pageType,boolean isShowRichauth) {
        super(context);
        setPageId("fp_login_phone");
        this.context = context;
        this.isSlogan = isSlogan;
        this.pageType = pageType;
        this.isShowRichauth = isShowRichauth;
    }

    @Override
    public void onCreate() {
        // Uses the uid of an already stored user, if there is one, for the page-load analytics
        // event below.
        if (AccountManager.getInstance().getFpUser() != null){
            fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        }

        BIUtils.loginPageLoading(fpUid, pageType);
        // Platform support login types
        List<ConstantInternal.LoginType> thirdBarType = ConfigManager.getInstance().getConfig().loginSupportTypeList;
        //没有配置时使用空列表
        if (thirdBarType == null) {
            // When a list is configured, thirdBarType is that same list object, so the guest
            // insert or removal below changes the configured list in place.
            thirdBarType = new ArrayList<>();
        }
        //游客登陆 sdk开启，后台开启，并且不能是SDK来再内部登陆触发的
        if (ConfigManager.getInstance().getBuildInfo().isOpenGuest
                && ConfigManager.getInstance().getBuildInfo().isFromFPXSDK
                && pageType != 6) {
            // Guest login appears only when the build enables it, the build is marked as coming
            // from the FPX SDK, and pageType is not 6. It is inserted at index 0 so it is shown
            // first, and the contains check prevents a duplicate entry on repeated onCreate calls.
            if (!thirdBarType.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST)) {
                thirdBarType.add(0, ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
            }
        } else {
            // Otherwise the first guest entry, if any, is taken out, so a server-configured guest
            // option is hidden.
            if (thirdBarType.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST)) {
                int index = thirdBarType.indexOf(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
                if (index != -1) {
                    thirdBarType.remove(index);
                }
            }
        }

        // Create a view
        thisView = new PhoneLoginView(FunSdk.getActivity(), ConfigManager.getInstance().getConfig().defaultMobileCsc, ConfigManager.getInstance().getConfig().getCscList(), thirdBarType, pageType,PAGE_ID);
        thisView.isSlogan = isSlogan;
        FunViewManager.showView(thisView);
        thisView.startAnimation(AnimationUtils.inFromRightAnimation());


        //显示一键登陆
        if (isShowRichauth && FPRichauthModel.isInit){
            // The no-argument Handler posts to the calling thread's looper. The one-click view is
            // shown 500 ms after the phone page, so it appears over it.
            new Handler().postDelayed(() -> UIManager.getInstance().showRichauthLoginView(),500);
        }

        // Set on user agreement.
        thisView.setOnUserAgreementListener(v -> FPHelper.openUserAgreement(context));

        // Set on private agreement.
        thisView.setPrivacyAgreementListener(v -> FPHelper.openPrivacyAgreement(context));

        // Set phone login listener
        thisView.setOnPhoneLoginListener(new PhoneLoginView.OnPhoneLoginListener() {
            @Override
            public void onSendCode(String csc ,String phone) {
                sendCodeFuc(csc,phone);
            }

            @Override
            public void onLogin(String csc, String phone, String verifyCode) {
                // loginFuc takes the phone before the calling code, so the two arguments swap
                // order here.
                loginFuc(phone,csc,verifyCode);
            }

            @Override
            public void onToolbarClosed() {

                // Closing by the user slides the page out, removes it and reports a cancel to the
                // game callback.
                thisView.startAnimation(AnimationUtils.outToRightAnimation());
                FunViewManager.closeView("fp-user-center",PAGE_ID);
                CallbackManager.getInstance().callLoginCancel();
            }
        });

        // Set third-party login listener
        thisView.setOnThirdBarLoginListener(loginType -> {
            // Any open guest popup is dismissed before a login type is handled.
            thisView.dismissGuestPop();
            // Quick games
            if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST){
                // Guest login needs the FPX delegate; without it the tap only logs an error and
                // nothing else happens.
                if(CallbackManager.getInstance().getFpxDelegate() == null) {
                    FunLog.e("[ObteRexID|LoginView]:error: fpx delegate is null,plz set fpx delegate");
                    return;
                }
                guestLogin();

            } else if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL){
                // Email login fades this page out and closes it, then opens the email login view.
                thisView.startAnimation(AnimationUtils.setAlphaAnimation(1.0f, 0.0f));
                FunViewManager.closeView("fp-user-center", PAGE_ID);
                UIManager.getInstance().showEmailLoginView(false,0);
            }else {
                // Cross-platform login authorization
                SocialFactory.auth(loginType, socialResult -> {
                    // A result code of 1 means the social platform granted authorization; any
                    // other code is treated as canceled or failed.
                    if (socialResult.code == 1) {
                        FPTraceRisk.getInstance().socialAuth("success", loginType.title, socialResult.code, socialResult.msg);

                        // Account center interface login
                        AccountManager.getInstance().thirdLogin(loginType, socialResult.data, new FPEventCallBack<FPUser>() {
                            @Override
                            public void onSuccess(int statusCode, FPResult<FPUser> result) {
                                thisView.startAnimation(AnimationUtils.outToRightAnimation());
                                FunViewManager.closeView("fp-user-center",PAGE_ID);

                                // The game callback is notified first, then AccountManager records
                                // the user with a null first argument.
                                CallbackManager.getInstance().callLoginSuccess(result.data);
                                AccountManager.getInstance().loginSuccess(null,result.data);

                                BIUtils.loginUserCenter(fpUid, loginType.title.toLowerCase(Locale.ROOT), true, "");
                            }

                            @Override
                            public void onFail(int statusCode) {
                                // On failure the page stays open, and the event is logged with an
                                // empty uid and the status code as text.
                                BIUtils.loginUserCenter("", loginType.title.toLowerCase(Locale.ROOT), false, statusCode + "");
                            }


                            @Override
                            public void closeView() {

                            }
                        });
                    } else {
                        // Authorization is canceled or failed
                        FPTraceRisk.getInstance().socialAuth("fail", loginType.title, socialResult.code, socialResult.msg);
                        FPToast.show(SocialFactory.getFailedMsg(loginType), false);
                    }
                });
            }
        });
    }

    /**
     * Refreshes fpUid, then requests a code for phone login. The loading view and keyboard are
     * dismissed whatever the result is.
     */
    private void sendCodeFuc(String csc,String phone){

        if (AccountManager.getInstance().getFpUser() != null){
            fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        }
        FPAccountAPI.sendCode(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, phone,csc, 1, fpResult -> {
            FPLoadingView.dismissView();
            thisView.hideKeyBoard(thisView);
            // Code 0 starts the resend countdown on the view and shows a success toast.
            if (fpResult.code == 0) {
                // Verification code sending successfully
                thisView.startCountDownTimer();
                FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));

                BIUtils.getVerificationCodeResult(fpUid, "login", true, "");
            }else if (fpResult.code == ConstantInternal.Code.HTTP_REQUEST_SM){
                // On the captcha code the captcha view is shown, and completing it calls
                // sendCodeFuc again with the same calling code and phone.
                thisView.showSmCaptchaView(() -> sendCodeFuc(csc,phone));
                BIUtils.getVerificationCodeResult(fpUid, "login", false, String.valueOf(ConstantInternal.Code.HTTP_REQUEST_SM));
            } else {
                // Verification failed to send
                FPToast.show(fpResult.msg, false);
                BIUtils.getVerificationCodeResult(fpUid, "login", false, String.valueOf(fpResult.code));
            }
        });


    }
    /**
     * The loading view is shown before the request, and every branch of the callback dismisses it.
     */
    private void loginFuc(String phone,String csc,String verifyCode){

        // Account login
        FPLoadingView.showView();

        FPAccountAPI.login(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE, phone,csc, verifyCode, fpResult -> {
            // On code 0 the user is stored, the game is notified and the page is closed. The
            // success event uses the uid from the response rather than fpUid.
            if (fpResult.code == 0) {
                AccountManager.getInstance().loginSuccess(null,fpResult.data);
                FPLoadingView.dismissView();

                CallbackManager.getInstance().callLoginSuccess(fpResult.data);
                FunViewManager.closeView("fp-user-center",PAGE_ID);
                BIUtils.clickLogin(String.valueOf(fpResult.data.fpUid), "phone", pageType, "success", "");

            }else if (fpResult.code == ConstantInternal.Code.HTTP_REQUEST_SM){
                FPLoadingView.dismissView();
                // smc 不跳
                thisView.showSmCaptchaView(() -> loginFuc(phone,csc,verifyCode));
                // The captcha case is logged as a failed login with the server message, even
                // though the login is retried after the captcha.
                BIUtils.clickLogin("", "phone", pageType, "fail", fpResult.msg);
            }else if (fpResult.code == 110017){
                // 账号处理中
                FPLoadingView.dismissView();
                // Code 110017 shows the server message and closes the page without calling the
                // success or fail callbacks and without an analytics event.
                FPToast.show(fpResult.msg, false);
                FunViewManager.closeView("fp-user-center",PAGE_ID);
            } else{
                FPLoadingView.dismissView();
                // Other errors only show the message and log a failure, so the user can correct
                // the code and try again.
                FPToast.show(fpResult.msg, false);
                BIUtils.clickLogin("", "phone", pageType, "fail", fpResult.msg);
            }
        });
    }

}
