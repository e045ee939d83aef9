/*
 * Drives the email and verification-code login page. onCreate reads the current user's uid for BI,
 * builds the third-party login bar, shows the view, then attaches listeners that route taps to
 * sendCodeFuc, loginFuc, socialLogin, the phone page or the guest login. Each of those calls an
 * account or social API and, on the reply, updates the view, the stored account, the game's login
 * callbacks and the BI reports. Every handler uses thisView and fpUid, which onCreate sets, so
 * onCreate must run before any listener can fire.
 */
package com.obterex.sdk.account.viewmodel.login;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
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
import com.obterex.sdk.account.view.login.EmailLoginView;
import com.obterex.sdk.account.viewmodel.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View model of the email and verification-code login page, the twin of FPPhoneLoginModel.
 */
public class FPEmailLoginModel extends FPBaseLoginModel {
    /**
     * Used to open the agreements and the tips page in a browser; the view itself is built on
     * FunSdk.getActivity().
     */
    private final Context context;
    private EmailLoginView thisView;
    private final int pageType;
    private final boolean isSlogan;
    /**
     * Stays "0" when no user is logged in. It is set only in onCreate, so every BI event from this
     * page reports the uid from when the page opened.
     */
    private String fpUid = "0";

    public FPEmailLoginModel(Context context, Boolean isSlogan, int pageType) {
        super(context);
        setPageId("fp_login_email");
        this.context = context;
        // A null Boolean counts as false.
        this.isSlogan = isSlogan != null && isSlogan;
        this.pageType = pageType;
    }

    @Override
    public void onCreate() {
        if (AccountManager.getInstance().getFpUser() != null) {
            fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
        }
        BIUtils.loginPageLoading(fpUid, pageType);
        // This is the config's own list object, not a copy, so the guest add and remove below
        // change the config's list; only a null list is replaced by a fresh empty one.
        List<ConstantInternal.LoginType> thirdBarType = ConfigManager.getInstance().getConfig().loginSupportTypeList;
        if (thirdBarType == null) {
            thirdBarType = new ArrayList<>();
        }
        // Guest login shows only when the game's SDK opened it and the page is not the guest tips page.
        if (ConfigManager.getInstance().getBuildInfo().isOpenGuest
                && ConfigManager.getInstance().getBuildInfo().isFromFPXSDK
                && pageType != 6) {
            // The contains check keeps guest from being added twice when the page opens again on
            // the same list; index 0 makes it the bar's first entry.
            if (!thirdBarType.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST)) {
                thirdBarType.add(0, ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
            }
        } else {
            // Guest is taken out even if the config listed it; removing an absent entry does
            // nothing.
            thirdBarType.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
        }

        thisView = new EmailLoginView(FunSdk.getActivity(), thirdBarType, pageType, PAGE_ID);
        thisView.isSlogan = isSlogan;
        FunViewManager.showView(thisView);
        thisView.startAnimation(AnimationUtils.inFromRightAnimation());

        thisView.setOnUserAgreementListener(v -> FPHelper.openUserAgreement(context));
        thisView.setPrivacyAgreementListener(v -> FPHelper.openPrivacyAgreement(context));

        thisView.setOnEmailLoginListener(new EmailLoginView.OnEmailLoginListener() {
            @Override
            public void onSendCode(String email) {
                sendCodeFuc(email);
            }

            @Override
            public void onLogin(String email, String code) {
                loginFuc(email, code);
            }

            @Override
            public void onClickTips() {
                FPHelper.openBrowser(context, ConfigManager.getInstance().getConfig().tipsUrl);
            }

            @Override
            public void onToolbarClosed() {
                // The slide-out starts before the close, and the game is then told the login was
                // cancelled.
                thisView.startAnimation(AnimationUtils.outToRightAnimation());
                FunViewManager.closeView("fp-user-center", PAGE_ID);
                CallbackManager.getInstance().callLoginCancel();
            }
        });

        thisView.setOnThirdBarLoginListener(loginType -> {
            // Every bar tap closes the guest popup first, whatever the type.
            thisView.dismissGuestPop();
            if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
                // Without the FPX delegate the guest login is abandoned with only an error log,
                // and the page stays open.
                if (CallbackManager.getInstance().getFpxDelegate() == null) {
                    FunLog.e("[ObteRexID|LoginView]:error: fpx delegate is null,plz set fpx delegate");
                    return;
                }
                guestLogin();
            } else if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
                // This switch fades out (alpha 1.0 to 0.0) instead of sliding, then replaces this
                // page with the phone login page.
                thisView.startAnimation(AnimationUtils.setAlphaAnimation(1.0f, 0.0f));
                FunViewManager.closeView("fp-user-center", PAGE_ID);
                UIManager.getInstance().showPhoneLoginView(false, 0);
            } else {
                socialLogin(loginType);
            }
        });
    }

    /**
     * Signs in with a social account, then logs that account in on the account server.
     */
    private void socialLogin(ConstantInternal.LoginType loginType) {
        SocialFactory.auth(loginType, socialResult -> {
            // The social reply marks success with code 1, unlike the account API replies below,
            // which use 0.
            if (socialResult.code == 1) {
                FPTraceRisk.getInstance().socialAuth("success", loginType.title, socialResult.code, socialResult.msg);
                AccountManager.getInstance().thirdLogin(loginType, socialResult.data, new FPEventCallBack<FPUser>() {
                    @Override
                    public void onSuccess(int statusCode, FPResult<FPUser> result) {
                        thisView.startAnimation(AnimationUtils.outToRightAnimation());
                        FunViewManager.closeView("fp-user-center", PAGE_ID);
                        // The account is stored before the game's success callback runs, then the
                        // result is reported to BI.
                        AccountManager.getInstance().loginSuccess(null, result.data);
                        CallbackManager.getInstance().callLoginSuccess(result.data);
                        // The uid reported here is the one read when the page opened, not the one
                        // in result.data.
                        BIUtils.loginUserCenter(fpUid, loginType.title.toLowerCase(Locale.ROOT), true, "");
                    }

                    @Override
                    public void onFail(int statusCode) {
                        // A failed account login is reported with an empty uid and the status code
                        // as text; the page stays open.
                        BIUtils.loginUserCenter("", loginType.title.toLowerCase(Locale.ROOT), false, statusCode + "");
                    }

                    @Override
                    public void closeView() {
                    }
                });
            } else {
                FPTraceRisk.getInstance().socialAuth("fail", loginType.title, socialResult.code, socialResult.msg);
                // Both outcomes of the social sign-in go to the risk trace; a failure also shows
                // the login type's own failure toast.
                FPToast.show(SocialFactory.getFailedMsg(loginType), false);
            }
        });
    }

    /**
     * Asks for a login code by email: 0 starts the resend countdown, 110011 asks for the captcha
     * first and then sends again.
     */
    private void sendCodeFuc(String email) {
        FPAccountAPI.sendCode(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, email, "", 1, fpResult -> {
            // Whatever the code, the reply first dismisses the loading view and hides the
            // keyboard.
            FPLoadingView.dismissView();
            thisView.hideKeyBoard(thisView);
            if (fpResult.code == 0) {
                // The resend countdown starts only on code 0.
                thisView.startCountDownTimer();
                FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));
                BIUtils.getVerificationCodeResult(fpUid, "login", true, "");
            } else if (fpResult.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                // The captcha's callback calls sendCodeFuc again with the same email, so each pass
                // through the captcha sends a new request.
                thisView.showSmCaptchaView(() -> sendCodeFuc(email));
                BIUtils.getVerificationCodeResult(fpUid, "login", false, String.valueOf(ConstantInternal.Code.HTTP_REQUEST_SM));
            } else {
                FPToast.show(fpResult.msg, false);
                BIUtils.getVerificationCodeResult(fpUid, "login", false, String.valueOf(fpResult.code));
            }
        });
    }

    /**
     * Logs in with the email and its code. Success stores the user, reports it and closes the page.
     */
    private void loginFuc(String email, String code) {
        // The loading view is shown before the request and dismissed on every reply.
        FPLoadingView.showView();
        FPAccountAPI.login(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL, email, "", code, fpResult -> {
            FPLoadingView.dismissView();
            thisView.stopButtonAnimation();
            if (fpResult.code == 0) {
                // On success the user is stored, the game is told, the page closes and BI gets the
                // returned user's uid, in that order.
                AccountManager.getInstance().loginSuccess(null, fpResult.data);
                CallbackManager.getInstance().callLoginSuccess(fpResult.data);
                FunViewManager.closeView("fp-user-center", PAGE_ID);
                BIUtils.clickLogin(String.valueOf(fpResult.data.fpUid), BIUtils.LOGIN_MAIL, pageType, BIUtils.RESULT_SUCCESS, "");
            } else if (fpResult.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                // After the captcha the same email and code are sent again.
                thisView.showSmCaptchaView(() -> loginFuc(email, code));
                BIUtils.clickLogin("", BIUtils.LOGIN_MAIL, pageType, BIUtils.RESULT_FAIL, fpResult.msg);
            } else if (fpResult.code == 110017) {
                FPToast.show(fpResult.msg, false);
                FunViewManager.closeView("fp-user-center", PAGE_ID);
            } else {
                FPToast.show(fpResult.msg, false);
                BIUtils.clickLogin("", BIUtils.LOGIN_MAIL, pageType, BIUtils.RESULT_FAIL, fpResult.msg);
            }
        });
    }
}
