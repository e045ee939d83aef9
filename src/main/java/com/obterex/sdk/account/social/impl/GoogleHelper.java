/*
 * Provides Google sign-in to the social factory through a singleton, which exists only when the
 * sign-in classes load. init builds sign-in options that request an ID token for the configured
 * client id, and hooks activity results. auth either reports an unexpired cached account at once
 * or launches the sign-in activity, whose result comes back through that hook. Every outcome
 * passes through handleCallback, which clears the in-progress flag, notifies the latest listener
 * and signs out.
 */
package com.obterex.sdk.account.social.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.AuthResultListener;
import com.obterex.sdk.account.social.ISocialLogin;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GoogleHelper implements ISocialLogin {

    private static GoogleHelper sHelper;

    private GoogleSignInOptions mGoogleSignInOptions;
    /**
     * Overwritten by each auth call, even one turned away as busy, so a pending result goes to
     * whichever listener was set last.
     */
    private AuthResultListener mAuthListener;
    private GoogleSignInClient mSignInClient;

    // 是否正在google登录中
    private final AtomicBoolean mIsGoogleLoginProcess = new AtomicBoolean(false);

    /**
     * Probing getLastSignedInAccount throws when the sign-in library is absent. That case gives
     * null, so the factory skips Google.
     */
    public static synchronized GoogleHelper getInstance() {
        if (null == sHelper) {
            try {
                GoogleSignIn.getLastSignedInAccount(FunSdk.getActivity());
            } catch (Exception | LinkageError e) {
                FunLog.e("GoogleHelper google auth sdk not exit");
                return null;
            }

            sHelper = new GoogleHelper();
        }
        return sHelper;
    }

    private GoogleHelper() {

    }

    @Override
    public ConstantInternal.LoginType loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_GOOGLE;
    }

    @Override
    public void init(JSONObject jsonObject) {
        FunLog.i("[GoogleHelper] init");
        /// google signIn 参数获取
        String serverClientId = FunJson.optString(jsonObject, "clientId",  FunJson.optString(jsonObject,"google_client_id"));
        // With no client id, the options stay null and no activity hook is registered, so a later
        // auth reports E_SIGN_IN_INIT_FAILED.
        if (TextUtils.isEmpty(serverClientId)) {
            FunLog.e("[FPGoogleHelper] serverClientId is empty");
            return;
        }
        FunLog.i("[FPGoogleHelper] serverClientId:[{0}]", serverClientId);
        // google signIn 配置初始化
        if (null == mGoogleSignInOptions && !TextUtils.isEmpty(serverClientId)) {
            mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestId()
                    .requestIdToken(serverClientId)
                    .build();
            registerLifecycleCallback();
            FunLog.i("[FPGoogleHelper|init] Google signIn init success");
        } else {
            FunLog.e("[FPGoogleHelper|init] Google signIn init failed: googleClientId is empty");
        }
    }

    /** 注册activity生命周期回调 */
    private void registerLifecycleCallback(){

        FunSdk.registerLifecycleCallback("FPAccountGoogle",
                new FunLifecycle.LifecycleCallback(){
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        super.onActivityResult(requestCode, resultCode, data);
                        FunLog.i("[FPGoogleHelper|init] onActivityResult: requestCode:"+requestCode+"   resultCode:"+resultCode);
                        // Only the sign-in request code is handled; all other activity results
                        // pass through.
                        if (requestCode != ConstantInternal.Code.RC_SIGN_IN) {
                            return;
                        }
                        // A cancelled activity is reported directly, without reading the intent.
                        if (resultCode == Activity.RESULT_CANCELED) {
                            FPResult<SocialInfo> result = new FPResult<>(ConstantInternal.Code.E_USER_CANCEL_AUTH,
                                    "Google: user cancel");
                            handleCallback(result);
                        } else {
                            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                            handleSignInResult(signInTask);
                        }
                    }
                });
    }

    @Override
    public void auth(final AuthResultListener l) {
        mAuthListener = l;
        // While a sign-in is in progress, auth returns without calling any listener.
        if (mIsGoogleLoginProcess.get()) {
            FunLog.i("[FPGoogleHelper|auth] Google login in is processing, please try again later");
            return;
        }
        mIsGoogleLoginProcess.set(true);
        // 判断是否登录
        GoogleSignInAccount lastLoggedInAccount = GoogleSignIn.getLastSignedInAccount(FunSdk.getActivity());
        // The cached account triggers a sign-out, but the account object read before it is still
        // used in the check below.
        if (lastLoggedInAccount != null) {
            logout();
        }
        // An unexpired cached account is reported at once with no UI. Otherwise the sign-in
        // activity starts, and the answer arrives through the activity-result hook.
        if (null != lastLoggedInAccount && !lastLoggedInAccount.isExpired()) {
            parseGoogleAuthResult(lastLoggedInAccount);
        } else if(null != mGoogleSignInOptions){
            mSignInClient = GoogleSignIn.getClient(FunSdk.getActivity(), mGoogleSignInOptions);
            Intent signInIntent = mSignInClient.getSignInIntent();
            FunSdk.getActivity().startActivityForResult(signInIntent, ConstantInternal.Code.RC_SIGN_IN);
        } else {
            FunLog.w("[FPGoogleHelper|auth] Login by google failed:init failed");
            // This failure also goes through handleCallback, so the in-progress flag is cleared.
            handleCallback(new FPResult<SocialInfo>(ConstantInternal.Code.E_SIGN_IN_INIT_FAILED, "Google SignIn init failed"));
        }
    }

    @Override
    public void logout() {
        // Creates a client if auth never did; any failure here is printed and ignored.
        try {
            if (null == mSignInClient) {
                mSignInClient = GoogleSignIn.getClient(FunSdk.getActivity(), mGoogleSignInOptions);
            }
            mSignInClient.signOut();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 构造授权成功回调对象
     * @param account google账号
     */
    private void parseGoogleAuthResult(GoogleSignInAccount account) {
        // A success carries code 1, and its token is the ID token requested in init.
        FPResult<SocialInfo> result = new FPResult<>(1,
                "Google: auth success !");
        SocialInfo info = new SocialInfo();
        info.setSocialId(account.getId());
        info.setSocialName(account.getDisplayName());
        info.setSocialEmail(account.getEmail());
        info.setSocialToken(account.getIdToken());
        handleCallback(result.setData(info));
    }

    /**
     * google登录回调处理
     * @param completedTask google登录返回信息
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            if (completedTask != null) {
                // getResult throws ApiException for a failed sign-in; the handler below maps it to
                // a result.
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                parseGoogleAuthResult(account);
            } else {
                FPResult<SocialInfo> result = new FPResult<>(ConstantInternal.Code.E_NOT_OBTAIN_AUTH_RESULT,
                        "Google: Authorization result not obtained");
                handleCallback(result);
            }
        } catch (ApiException e) {
            int statusCode = e.getStatusCode();
            FPResult<SocialInfo> result;
            FunLog.w("[FPGoogleHelper|handleSignInResult] Google SignIn failed, error code = {0}", e.getStatusCode(), e);
            // A CANCELED status becomes E_SIGN_IN_CANCEL; every other status becomes
            // E_SIGN_IN_RESULT_EXCEPTION.
            if (statusCode == CommonStatusCodes.CANCELED) {
                result = new FPResult<>(ConstantInternal.Code.E_SIGN_IN_CANCEL,
                        "Google: ApiException Google Sign in cancel.");
            } else {
                result = new FPResult<>(ConstantInternal.Code.E_SIGN_IN_RESULT_EXCEPTION,
                        "Google Sign in Exception");
            }
            handleCallback(result);
        }
    }

    /**
     * 调用授权结果回调
     * @param result 结果对象
     */
    private void handleCallback(FPResult<SocialInfo> result) {
        // The flag is cleared before the listener is called, so the listener can start another
        // auth at once. The sign-out that follows runs after every result, success included.
        mIsGoogleLoginProcess.set(false);
        mAuthListener.onResult(result);
        logout();
    }
}
