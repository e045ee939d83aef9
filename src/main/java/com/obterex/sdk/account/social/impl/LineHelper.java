/*
 * Runs LINE login with the profile scope and turns the outcome into an FPResult<SocialInfo> for
 * the caller. The helper is both the ISocialLogin and the LoginListener of its own LoginHandler:
 * auth stores the listener and starts performLogin, init binds a LoginDelegateImpl to that same
 * handler and forwards every activity result to it, and the handler answers through onLoginSuccess
 * or onLoginFailure. init has to run before auth, since it supplies channelId and the
 * activity-result forwarding.
 */
package com.obterex.sdk.account.social.impl;

import android.content.Intent;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.AuthResultListener;
import com.obterex.sdk.account.social.ISocialLogin;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginListener;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.internal.LoginDelegateImpl;
import com.linecorp.linesdk.internal.LoginHandler;

import java.util.Collections;

import org.json.JSONObject;

public class LineHelper implements ISocialLogin, LoginListener {

    private static LineHelper helper;
    private String channelId;
    /**
     * One handler per helper; the constructor, init's delegate and auth all use this instance, so
     * a login started by auth reports back to this class.
     */
    private final LoginHandler loginHandler = new LoginHandler();
    /**
     * Replaced on each auth; the callbacks report to whichever listener is stored when LINE
     * answers.
     */
    private AuthResultListener listener;

    private LineHelper() {
        // Once per helper: init may run again (SocialFactory re-inits), and a second listener on
        // the same handler would report each result twice.
        loginHandler.addLoginListener(this);
    }

    public synchronized static ISocialLogin getInstance() {
        if (helper == null) {
            helper = new LineHelper();
        }
        return helper;
    }

    @Override
    public ConstantInternal.LoginType loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_LINE;
    }

    @Override
    public void init(JSONObject config) {
        FunLog.i("[LineHelper] init");
        // Prefers channelID and falls back to line_channel_id when that key is absent, so a config
        // with only line_channel_id still yields a channel.
        channelId = FunJson.optString(config, "channelID", FunJson.optString(config, "line_channel_id"));
        // The delegate is bound to the same loginHandler, so activity results forwarded to it
        // reach this helper's listener.
        LoginDelegateImpl loginDelegate = new LoginDelegateImpl();
        loginDelegate.setLoginHandler(loginHandler);
        // Forwards every activity result without filtering; the delegate decides which ones belong
        // to the login.
        FunLifecycle.LifecycleCallback lifecycleCallback = new FunLifecycle.LifecycleCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                FunLog.i("[LinerHelper|init] onActivityResult: requestCode:" + requestCode + "   resultCode:" + resultCode);
                loginDelegate.onActivityResult(requestCode, resultCode, data);
            }
        };
        FunSdk.registerLifecycleCallback("LinerAccountHelper", lifecycleCallback);
    }

    @Override
    public void auth(AuthResultListener listener) {
        this.listener = listener;
        // Requests only Scope.PROFILE, which covers the display name and user id that
        // onLoginSuccess reads.
        loginHandler.performLogin(FunSdk.getActivity(), true, channelId, new LineAuthenticationParams.Builder().scopes(Collections.singletonList(Scope.PROFILE)).build());
    }

    @Override
    public void logout() {

    }

    @Override
    public void onLoginSuccess(LineLoginResult result) {
        if (listener == null) {
            FunLog.w("Line login onLoginSuccess listener is null");
            return;
        }
        // A result that does not report success, or lacks profile or credential, is reported as
        // E_AUTH_FAILED with the same message.
        if (!result.isSuccess()) {
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "LINE Login err"));
            return;
        }

        LineProfile lineProfile = result.getLineProfile();
        LineCredential credential = result.getLineCredential();
        if (lineProfile == null || credential == null) {
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "LINE Login err"));
            return;
        }
        SocialInfo socialInfo = new SocialInfo();
        socialInfo.setSocialName(lineProfile.getDisplayName());
        socialInfo.setSocialId(lineProfile.getUserId());
        // The LINE access token string becomes the social token; success is reported as code 1
        // with an empty message.
        socialInfo.setSocialToken(credential.getAccessToken().getTokenString());

        FPResult<SocialInfo> socialInfoFPResult = new FPResult<SocialInfo>(1, "");
        socialInfoFPResult.setData(socialInfo);

        listener.onResult(socialInfoFPResult);
    }

    @Override
    public void onLoginFailure(LineLoginResult result) {
        if(listener != null) {
            // A user cancel maps to E_USER_CANCEL_AUTH; a null result or any other response code
            // maps to E_AUTH_FAILED.
            if(result != null && result.getResponseCode() == LineApiResponseCode.CANCEL) {
                listener.onResult(new FPResult<>(ConstantInternal.Code.E_USER_CANCEL_AUTH, "LINE Login Canceled by user."));
            } else {
                listener.onResult(new FPResult<>(ConstantInternal.Code.E_AUTH_FAILED, result == null ? "LINE Login failed" : result.getErrorData().toString()));
            }
        }

        // The error message is logged even when no listener is stored.
        if(result != null) {
            FunLog.w("Line login msg:" + result.getErrorData().getMessage());
        }
    }
}
