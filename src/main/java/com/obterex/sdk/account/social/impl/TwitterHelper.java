/*
 * Signs in through the Twitter kit's TwitterAuthClient and reports the session as SocialInfo. init
 * does all setup on the UI thread: it reads the consumer key, secret and callback URL, initialises
 * Twitter, creates the auth client and registers an activity-result callback that hands matching
 * results back to that client. auth starts authorisation and turns the session into an FPResult,
 * putting the token secret in the social data; logout cancels any pending authorisation.
 */
package com.obterex.sdk.account.social.impl;

import android.content.Intent;
import android.util.Log;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.AuthResultListener;
import com.obterex.sdk.account.social.ISocialLogin;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

public class TwitterHelper implements ISocialLogin {

    private static TwitterHelper helper;
    /**
     * Null until the block posted by init has run; auth reports "Twitter not initialize" while it
     * is null, including a call made right after init but before the UI thread reaches the block.
     */
    private TwitterAuthClient authClient;
    private String oauthConsumerKey;
    private String oauthConsumerSecret;

    private TwitterHelper() {

    }

    public synchronized static ISocialLogin getInstance() {
        if (helper == null) {
            helper = new TwitterHelper();
        }
        return helper;
    }

    @Override
    public ConstantInternal.LoginType loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_TW;
    }

    @Override
    public void init(JSONObject config) {
        FunLog.i("[TwitterHelper] init");
        ThreadUtil.runOnUI(() -> {
            // Each credential prefers the short key and falls back to the twitter_-prefixed one;
            // the callback URL has a built-in default.
            oauthConsumerKey = FunJson.optString(config, "key", FunJson.optString(config, "twitter_key"));
            oauthConsumerSecret = FunJson.optString(config, "secret", FunJson.optString(config, "twitter_secret"));
            String callbackUrl = FunJson.optString(config, "twitter_callback_url", "twittersdk://callback");
            TwitterAuthConfig authConfig = new TwitterAuthConfig(oauthConsumerKey, oauthConsumerSecret, callbackUrl);
            TwitterConfig twitterConfig = new TwitterConfig.Builder(FunSdk.getAppContext())
                    .logger(new DefaultLogger(Log.VERBOSE))
                    .twitterAuthConfig(authConfig)
                    .debug(true)
                    .build();

            Twitter.initialize(twitterConfig);
            // Created once, so a repeated init keeps the same client that the lifecycle callback
            // reads when a result arrives.
            if (authClient == null)
                authClient = new TwitterAuthClient();

            FunSdk.registerLifecycleCallback("TwitterAccountHelper", new FunLifecycle.LifecycleCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);

                    FunLog.i("[TwitterHelper|init] onActivityResult: requestCode:" + requestCode + "   resultCode:" + resultCode);
                    // Results with other request codes are ignored, so only this client's own
                    // results reach it.
                    if (requestCode != authClient.getRequestCode()) return;
                    authClient.onActivityResult(requestCode, resultCode, data);
                }
            });
        });
    }

    @Override
    public void auth(AuthResultListener listener) {
        // A null listener also skips authorisation, so nothing is started whose result could not
        // be delivered.
        if (authClient != null && listener != null) {
            authClient.authorize(FunSdk.getActivity(), new Callback<TwitterSession>() {

                @Override
                public void success(Result<TwitterSession> result) {
                    if (result.data != null) {
                        SocialInfo socialInfo = new SocialInfo();
                        // The numeric user id becomes a string by concatenation, e.g. 12345 gives
                        // "12345".
                        socialInfo.setSocialId("" + result.data.getUserId());
                        socialInfo.setSocialName(result.data.getUserName());
                        socialInfo.setSocialToken(result.data.getAuthToken().token);

                        // SocialInfo holds one token, so the token secret travels in social data
                        // under token_secret.
                        JSONObject socialData = new JSONObject();
                        FunJson.put(socialData, "token_secret", result.data.getAuthToken().secret);
                        socialInfo.setSocialData(socialData);

                        listener.onResult(new FPResult<SocialInfo>(1, "Twitter: auth success !").setData(socialInfo));
                    } else
                        listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "Twitter login fail"));
                }

                @Override
                public void failure(TwitterException e) {
                    // When an authorisation is already running, it is cancelled and authorize is
                    // called again with this same callback, so the listener receives the outcome
                    // of the new attempt.
                    if (e != null && "Authorize already in progress.".equals(e.getMessage())) {
                        authClient.cancelAuthorize();
                        authClient.authorize(FunSdk.getActivity(), this);
                    } else {
                        listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, e.getMessage()));
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "Twitter not initialize"));
            }
        }
    }

    @Override
    public void logout() {
        if (authClient != null) {
            // Cancelling runs on the UI thread, like the setup in init.
            ThreadUtil.runOnUI(() -> {
                authClient.cancelAuthorize();
            });
        }
    }
}
