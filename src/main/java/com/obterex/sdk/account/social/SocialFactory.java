/*
 * Keeps a registry of social login helpers keyed by login type and routes auth and logout requests
 * to them. init collects the wanted types from the config's login and bind lists. Then, for each
 * social config entry, it loads the helper class named after the type by reflection, initialises
 * it with that entry's JSON and registers it. auth and logout look a helper up and run it on the
 * UI thread. Registry reads and init are synchronized on the class.
 */
package com.obterex.sdk.account.social;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunReflect;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.bean.FPConfig;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.impl.ConstantInternal.LoginType;
import com.obterex.sdk.account.impl.ConstantInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SocialFactory {

    /**
     * For example, a helperClassName of "Facebook" resolves to
     * com.obterex.sdk.account.social.impl.FacebookHelper, whose static getInstance is called.
     */
    private static final String SOCIAL_CLASS_NAME = "com.obterex.sdk.account.social.impl.%1$sHelper";

    private static final Map<LoginType, ISocialLogin> SOCIAL_TYPES = new HashMap<>();

    /**
     * Returns without any change when either argument is null. Registration only adds or replaces,
     * so a repeated call keeps helpers from earlier calls.
     */
    public static synchronized void init(final FPInfo sdkInfo, final FPConfig config) {
        FunLog.d("{0} > SocialFactory.init: {1} | {2}", "ObteRexID", sdkInfo, config);

        if (null == sdkInfo || null == config) {
            return;
        }
        // Merges the bind types into the login types without duplicates: login [A, B] and bind [B,
        // C] give [A, B, C].
        final List<LoginType> typeList = new ArrayList<>(config.loginSupportTypeList);
        for (LoginType loginType : config.bindSupportTypeList) {
            FunLog.d("{0} > SocialFactory.init: supportType={1}", "ObteRexID", loginType);
            if (!typeList.contains(loginType)) {
                typeList.add(loginType);
            }
        }
        for (Map.Entry<LoginType, JSONObject> entry : sdkInfo.socialConfig.entrySet()) {
            final LoginType type = entry.getKey();
            if (null == type) {
                continue;
            }
            final ISocialLogin socialLoginImpl = (ISocialLogin) FunReflect.callStatic(
                    String.format(SOCIAL_CLASS_NAME, type.helperClassName), "getInstance");
            FunLog.d("{0} > SocialFactory.init: socialLoginImpl=[{1}]", "ObteRexID", socialLoginImpl);
            // A helper whose class could not be obtained, or whose own type is not wanted, is
            // skipped.
            if (null == socialLoginImpl || !typeList.contains(socialLoginImpl.loginType())) {
                continue;
            }
            // If the helper's init throws, the helper is not registered and the failure is only
            // logged.
            try {
                socialLoginImpl.init(entry.getValue());
                // The key is the helper's own loginType, not the config key it was loaded for.
                SOCIAL_TYPES.put(socialLoginImpl.loginType(), socialLoginImpl);
                FunLog.d("{0} > SocialFactory.init: [{1}] add to impl list", "ObteRexID",
                        socialLoginImpl.getClass().getName());
            } catch (Throwable e) {
                FunLog.w("{0} > SocialFactory.init: put fail, type={1}", "ObteRexID", type);
            }
        }
    }

    /**
     * With no registered helper, the listener gets E_LOGIN_TYPE_NOT_SUPPORT at once on the calling
     * thread. Otherwise the helper runs on the UI thread, and an exception there is reported with
     * the same code plus its message.
     */
    public static void auth(final LoginType type, final AuthResultListener l) {
        final ISocialLogin socialLogin = getSocialLogin(type);
        if (null == socialLogin) {
            if (null != l) {
                FunLog.w("{0} > SocialFactory.auth fail: not found {1} impl", "ObteRexID", type);
                l.onResult(new FPResult<>(ConstantInternal.Code.E_LOGIN_TYPE_NOT_SUPPORT, "Not supported yet"));
            }
            return;
        }

        ThreadUtil.runOnUI(() -> {
            try {
                FunLog.d("{0} > SocialFactory.auth: {1}", "ObteRexID", type);
                socialLogin.auth(l);
            } catch (Exception e) {
                FunLog.w("{0} > SocialFactory.auth {1} fail", "ObteRexID", type, e);
                if (null != l) {
                    l.onResult(new FPResult<>(ConstantInternal.Code.E_LOGIN_TYPE_NOT_SUPPORT, "auth err "+e.getMessage()));
                }
            }
        });
    }

    /**
     * Does nothing for an unregistered type; exceptions from the helper are only logged.
     */
    public static void logout(final LoginType type) {
        final ISocialLogin helper = getSocialLogin(type);
        if (null == helper) {
            return;
        }

        ThreadUtil.runOnUI(() -> {
            try {
                helper.logout();
            } catch (Exception e) {
                FunLog.w("{0} > SocialFactory.logout {1} exception", "ObteRexID", type.title, e);
            }
        });
    }

    public static synchronized ISocialLogin getSocialLogin(LoginType type) {
        return SOCIAL_TYPES.get(type);
    }

    public static synchronized boolean support(final LoginType type) {
        return SOCIAL_TYPES.containsKey(type);
    }

    /**
     * Gives an empty string for a null type; otherwise the localized failure text is formatted
     * with the type's title.
     */
    public static String getFailedMsg(final LoginType type) {
        if (null == type) {
            return "";
        }
        return String.format(FunResUtil.getString("fp__account_ui_social_login_fail"), type.title);
    }
}
