package com.obterex.sdk.account.social;

import com.obterex.sdk.account.impl.ConstantInternal;

import org.json.JSONObject;

/**
 * A social sign-in helper, found by SocialFactory as social.impl.&lt;Name&gt;Helper.getInstance().
 */
public interface ISocialLogin {
    ConstantInternal.LoginType loginType();

    void init(JSONObject config);

    void auth(AuthResultListener listener);

    void logout();
}
