/*
 * Provides Facebook login to the social factory through a singleton, which exists only when the
 * Facebook login classes can be loaded. init hooks activity results so they reach the callback
 * manager that auth creates. auth starts a read-permission login; on success it fetches the user's
 * name and email through a graph request, then reports a SocialInfo with id, token, name and
 * email. Cancel and error are each reported with their own code.
 */
package com.obterex.sdk.account.social.impl;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.AuthResultListener;
import com.obterex.sdk.account.social.ISocialLogin;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper implements ISocialLogin {

    private static FacebookHelper sHelper;
    private CallbackManager mCallbackManager;

    /**
     * Gives null when LoginManager cannot be loaded, so the factory skips Facebook. A failed probe
     * is not cached, so a later call probes again.
     */
    public static synchronized FacebookHelper getInstance() {
        if (null == sHelper) {
            try {
                LoginManager.getInstance();
            } catch (Throwable e) {
                FunLog.e("FacebookHelper Facebook sdk not exit");
                return null;
            }
            sHelper = new FacebookHelper();
        }
        return sHelper;
    }

    private FacebookHelper() {
        FunLog.i("********** FacebookHelper **********");
    }

    @Override
    public ConstantInternal.LoginType loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_FACEBOOK;
    }

    @Override
    public void init(JSONObject jsonObject) {
        FunLog.i("[FacebookHelper] init");
        registerLifecycleCallback();
    }

    /** 注册activity生命周期回调 */
    private void registerLifecycleCallback(){

        FunSdk.registerLifecycleCallback("FPAccountFacebook",
                new FunLifecycle.LifecycleCallback(){
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        super.onActivityResult(requestCode, resultCode, data);
                        FunLog.i("[FacebookHelper] onActivityResult");
                        // Activity results that arrive before any auth call are ignored.
                        if (null == mCallbackManager) {
                            return;
                        }
                        mCallbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                });
    }

    /**
     * Each call creates a new callback manager, which the lifecycle hook then forwards to. An
     * unexpired token is logged out first so the login dialog always runs. Exceptions thrown while
     * starting are printed and reported to the listener as a failure.
     */
    @Override
    public void auth(final AuthResultListener listener) {
        // 创建facebook回调管理者
        mCallbackManager = CallbackManager.Factory.create();
        try {
            // 已登录且令牌未过期时先登出
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null && (!token.isExpired())) {
                LoginManager.getInstance().logOut();
            }
            // 注册登录回调
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // The listener is called only after the profile request completes. Id and
                    // token come from the access token, and name and email from the reply JSON. A
                    // success carries code 1.
                    AccessToken accessToken = loginResult.getAccessToken();
                    // 请求个人信息
                    GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
                        FunLog.i("********* facebook auth success *********");
                        SocialInfo info = new SocialInfo();
                        info.setSocialId(accessToken.getUserId());
                        info.setSocialToken(accessToken.getToken());
                        info.setSocialName(FunJson.optString(object, "name"));
                        info.setSocialEmail(FunJson.optString(object, "email"));
                        listener.onResult(new FPResult<SocialInfo>(1, "ok").setData(info));
                    });
                    // 填写我们想要的信息
                    Bundle parameters = new Bundle();
                    // Limits the reply to the two fields read in the callback.
                    parameters.putString("fields", "name,email");
                    request.setParameters(parameters);
                    // Runs asynchronously, so onSuccess returns before the listener hears
                    // anything.
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    FunLog.i("********* facebook auth cancel *********");
                    String error = "Facebook authorize canceled";
                    // A cancel and an error get different codes, so callers can tell a user cancel
                    // from a failure.
                    listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_USER_CANCEL_AUTH, error));
                }

                @Override
                public void onError(FacebookException exception) {
                    FunLog.e("********* facebook auth error *********", exception);
                    String error = "Facebook authorize failed: " + exception.getLocalizedMessage();
                    listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, error));
                }
            });
            // 登录
            LoginManager.getInstance().logInWithReadPermissions(FunSdk.getActivity(),
                    Arrays.asList("public_profile", "email"));
        }catch (Throwable ex){
            ex.printStackTrace();
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "Facebook authorize failed: " + ex.getLocalizedMessage()));
        }
    }

    @Override
    public void logout() {
        // Until auth has created a callback manager, logout leaves the Facebook session untouched.
        if (null == mCallbackManager) {
            return;
        }
        LoginManager.getInstance().logOut();
    }
}
