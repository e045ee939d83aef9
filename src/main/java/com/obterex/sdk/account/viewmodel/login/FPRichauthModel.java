/*
 * Handles one-click carrier login through the RichAuth SDK. A lazily created shared instance is
 * initialized with an app id: init sets isInit, starts RichAuth, registers a resume hook that
 * closes the auth page, and records the notch position. A successful init runs pre-login in the
 * background. login() then either shows the view directly or runs pre-login first and shows the
 * view when it succeeds. onCreate builds a RichauthLoginView with this object as its
 * TokenCallback, so a carrier token ends in quickLogin, which exchanges the token and a numeric
 * carrier code with the server. Other choices on the page route to guest, phone, email or
 * QQ/WeChat login, and most failures fall back to the phone login page.
 */
package com.obterex.sdk.account.viewmodel.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.screenutil.INotchScreen;
import com.milavia.sdk.base.screenutil.NotchScreenManager;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.bi.FPTraceRisk;
import com.obterex.sdk.account.callback.FPEventCallBack;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.impl.SMCaptchaManager;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.view.login.RichauthLoginView;
import com.obterex.sdk.account.viewmodel.UIManager;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FPRichauthModel extends FPBaseLoginModel implements TokenCallback {

    /**
     * Holds the right edge of the first notch rectangle reported for the activity, or 0 when none
     * is reported; onCreate passes it to the view.
     */
    private int notch = 0;

    /**
     * Set to true only when pre-login succeeds and never reset here, so login() skips pre-login
     * after the first success.
     */
    private boolean isPreLogin = false;
    private static FPRichauthModel mInstance;
    private RichauthLoginView richauthLoginView;
    private Context mContext;
    /**
     * Set before RichAuth reports the init result, so it is true even if init later fails.
     * FPPhoneLoginModel reads it to decide whether to open the one-click view.
     */
    public static boolean isInit = false;

    public FPRichauthModel(Context context) {
        super(context);
        this.mContext = context;
        setPageId("fp_login_richauth");

    }

    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore their context argument.
     */
    public static FPRichauthModel getInstance(Context context){
        if (mInstance == null){
            mInstance = new FPRichauthModel(context);
        }
        return mInstance;
    }

    /**
     * @param appid 一键接入appid
     */
    public void init(String appid){
        // A null or empty app id only logs a warning. isInit stays false, and no init, lifecycle
        // hook or notch query takes place.
        if(TextUtils.isEmpty(appid)){
            FunLog.w("FPRichauthModel appid is null");
            return;
        }
        isInit = true;
        RichAuth.getInstance().init(FunSdk.getActivity(), appid, new InitCallback() {
            @Override
            public void onInitSuccess() {
                FunLog.d("FPRichauthModel init onInitSuccess");
                // isLogin is false here, so this pre-login only prepares the token and shows no
                // view.
                preLogin(FunSdk.getActivity(), false);
            }

            @Override
            public void onInitFailure(String error) {
                FunLog.d("FPRichauthModel init onInitFailure:" + error);
            }

        });

        FunSdk.registerLifecycleCallback("FPRichauthModel",new FunLifecycle.LifecycleCallback(){

            @Override
            public void onResumed() {
                super.onResumed();
                // Every time the activity resumes, any open RichAuth authorization page is closed.
                RichAuth.getInstance().closeOauthPage();
            }
        });

        NotchScreenManager.getInstance().getNotchInfo(FunSdk.getActivity(), new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // An empty or missing notch list leaves notch at 0.
                if (notchScreenInfo.notchRects != null && notchScreenInfo.notchRects.size() > 0) {
                    notch = notchScreenInfo.notchRects.get(0).right;
                }
            }
        });

    }

    private void preLogin(Activity activity, final boolean isLogin) {
        // Debug mode and a 5000 ms timeout are set again before each pre-login request.
        RichAuth.getInstance().setDebugMode(true);
        RichAuth.getInstance().setOverTime( 5 * 1000);
        //预取号
        RichAuth.getInstance().preLogin(activity, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                isPreLogin = true;
                // When pre-login was started by login(), its success opens the one-click view; a
                // background pre-login only sets the flag.
                if (isLogin){
                    UIManager.getInstance().showRichauthLoginView();
                }

                FunLog.d("FPRichauthModel preLogin onPreLoginSuccess");
            }

            @Override
            public void onPreLoginFailure(String error) {
                // A failure is only logged. isPreLogin stays false, so the next login() tries
                // pre-login again.
                FunLog.d("FPRichauthModel preLogin onPreLoginFailure" + error);
            }
        });
    }

    public void login(){
        if (!isPreLogin){
            preLogin(FunSdk.getActivity(),true);
        }else{
            UIManager.getInstance().showRichauthLoginView();
        }
    }

    @Override
    public void onCreate() {

        // Builds the same login-type list as the phone page, but the guest entry depends only on
        // isOpenGuest, with no FPX-source or page-type check.
        List<ConstantInternal.LoginType> thirdBarType = ConfigManager.getInstance().getConfig().loginSupportTypeList;
        //没有配置时使用空列表
        if (thirdBarType == null) {
            thirdBarType = new ArrayList<>();
        }

        //游客登陆 sdk开启
        if (ConfigManager.getInstance().getBuildInfo().isOpenGuest) {
            if (!thirdBarType.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST)) {
                thirdBarType.add(0, ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
            }
        } else {
            if (thirdBarType.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST)) {
                int index = thirdBarType.indexOf(ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST);
                if (index != -1) {
                    thirdBarType.remove(index);
                }
            }
        }

        richauthLoginView = new RichauthLoginView(mContext);
        // Passing this as the TokenCallback routes the carrier token result to
        // onTokenSuccessResult or onTokenFailureResult.
        richauthLoginView.onCreate(thirdBarType,notch, this,new RichauthLoginView.OnAuthLoginViewListener() {
            @Override
            public void onCallBackNext(boolean isAgree,  ConstantInternal.LoginType loginType) {
                richauthLoginView.dismissGuestPop();
                // Without agreement to the terms, a toast is shown and the page stays open.
                if (!isAgree) {
                    Toast.makeText(FunSdk.getAppContext(), "请勾选同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST){
                    guestLogin();
                } else if(loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE){
                    UIManager.getInstance().showPhoneLoginView(false,0,false);
                } else if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL){
                    UIManager.getInstance().showEmailLoginView(false,0);
                } else if(loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_QQ || loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_WECHAT){
                    // Only QQ and WeChat start social login here. Any other type skips the routing
                    // and only closes the auth page below.
                    thirdLogin(loginType);
                }
                // Runs for every agreed choice, after the next flow has been started.
                RichAuth.getInstance().closeOauthPage();
            }

            @Override
            public void onOtherLogin() {
                BIUtils.richAuthOnClick("other_login");
                // Any phone page already open is closed before a new one is opened, so only one
                // remains.
                FunViewManager.closeView("fp-user-center","fp_login_phone");
                RichAuth.getInstance().closeOauthPage();
                UIManager.getInstance().showPhoneLoginView(false,0,false);
            }

            @Override
            public void onCloseView() {
                // Closing removes every view in the user-center group and reports a cancel to the
                // game.
                FunViewManager.closeAllView("fp-user-center");
                RichAuth.getInstance().closeOauthPage();
                CallbackManager.getInstance().callLoginCancel();
            }

            @Override
            public void isShowSuccess(boolean isShowSuccess) {
                if(isShowSuccess){
                    BIUtils.richAuthShowPage(true);
                    FunLog.d(" platform callback onAuthPageInSuccess: ");
                    // Once the carrier page is shown, the phone page opened earlier underneath it
                    // is closed.
                    FunViewManager.closeView("fp-user-center","fp_login_phone");
                }else {
                    BIUtils.richAuthShowPage(false);
                    FunLog.d(" platform callback onAuthPageInFailure: ");
                }

            }
        });
        richauthLoginView.isSlogan = true;

        // Guest failure falls back to the phone login page; the success and close callbacks do
        // nothing here.
        this.setModleGuestLister(new ModleGuestLister() {

            @Override
            public void onSuccess(int statusCode, FPResult<FPXUserData> result) {
            }

            @Override
            public void onFail(int statusCode) {
                UIManager.getInstance().showPhoneLoginView(false,0,false);
            }

            @Override
            public void closeView() {

            }
        });
    }

    @Override
    public void onTokenSuccessResult(String loginToken, String carrier) {
        FunLog.d("FPRichauthModel onTokenSuccessResult:"+carrier);
        // The carrier name is turned into the numeric code that quickLogin sends to the server.
        quickLogin(loginToken,getCarrier(carrier));

    }

    @Override
    public void onTokenFailureResult(String msg) {
        FunLog.d("FPRichauthModel onTokenFailureResult:"+msg);
        // msg is read as JSON. Code 60002 runs pre-login again with isLogin true, so the view is
        // shown again once it succeeds. A message that is not JSON is caught and only printed. In
        // every case the auth page is closed and a failure is reported.
        try {
            JSONObject obj = new JSONObject(msg);
            int code = obj.optInt("code");

            if(code == 60002){
                //沒有预取号，重新拉起预取号
                preLogin(FunSdk.getActivity(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RichAuth.getInstance().closeOauthPage();
        BIUtils.richAuthFinish(false,msg);
    }


    /**
     * Works like the social branch on the phone page, but it also closes the RichAuth page on
     * success and opens the phone login page on any failure.
     */
    private void thirdLogin(ConstantInternal.LoginType loginType){
        // Cross-platform login authorization
        SocialFactory.auth(loginType, socialResult -> {
            if (socialResult.code == 1) {
                FPTraceRisk.getInstance().socialAuth("success", loginType.title, socialResult.code, socialResult.msg);
                // Account center interface login
                AccountManager.getInstance().thirdLogin(loginType, socialResult.data, new FPEventCallBack<FPUser>() {
                    @Override
                    public void onSuccess(int statusCode, FPResult<FPUser> result) {
                        RichAuth.getInstance().closeOauthPage();
                        // The phone page is closed by its id in case it is still open under the
                        // auth page.
                        FunViewManager.closeView("fp-user-center","fp_login_phone");
                        CallbackManager.getInstance().callLoginSuccess(result.data);
                        AccountManager.getInstance().loginSuccess(null,result.data);
                    }

                    @Override
                    public void onFail(int statusCode) {
                        UIManager.getInstance().showPhoneLoginView(false,0,false);
                        FunLog.d("FPRichauthModel thirdLogin onFail:"+statusCode);
                    }

                    @Override
                    public void closeView() {

                    }
                });
            } else {
                // Authorization is canceled or failed
                FPTraceRisk.getInstance().socialAuth("fail", loginType.title, socialResult.code, socialResult.msg);
                FPToast.show(SocialFactory.getFailedMsg(loginType), false);
                UIManager.getInstance().showPhoneLoginView(false,0,false);
            }
        });
    }

    /**
     * Maps "mobile" to 1, "unicom" to 2 and "telecom" to 3; any other name gives 0.
     */
    private int getCarrier(String carrier){
        int value = 0;
        switch (carrier) {
            case "mobile":
                value = 1;
                break;
            case "unicom":
                value = 2;
                break;
            case "telecom":
                value = 3;
                break;
        }
        return value;
    }

    /**
     * phone login
     *
     */
    private void quickLogin(String accessToken,int carrier) {
        // The result callback comes first, followed by the token and carrier code. Code 0 stores
        // the user, notifies the game and closes all user-center views.
        FPAccountAPI.quickLogin(fpResult -> {
            if (fpResult.code == 0) {
                AccountManager.getInstance().loginSuccess(null,fpResult.data);
                FPLoadingView.dismissView();
                CallbackManager.getInstance().callLoginSuccess(fpResult.data);
                BIUtils.richAuthFinish(true,"");

                FunViewManager.closeAllView("fp-user-center");
            } else if (fpResult.code == 110017){
                // 账号处理中
                FPLoadingView.dismissView();
                FPToast.show(fpResult.msg, false);
                // Code 110017 shows the message and closes all views without calling the success
                // or fail callbacks.
                FunViewManager.closeAllView("fp-user-center");
                BIUtils.richAuthFinish(false,fpResult.msg);
            }else if (fpResult.code == ConstantInternal.Code.HTTP_REQUEST_SM){
                // The captcha code shows the captcha, and completing it repeats quickLogin with
                // the same token and carrier.
                SMCaptchaManager.getInstance().showSmCaptchaWithView(()->quickLogin(accessToken,carrier));
            } else{
                FPLoadingView.dismissView();
                FPToast.show(fpResult.msg, false);
                // Any other code is reported to the game as a login failure carrying the server
                // code.
                CallbackManager.getInstance().callLoginFail(fpResult.code);
                BIUtils.richAuthFinish(false,fpResult.msg);
            }
        },accessToken,carrier);
    }

}
