/*
 * Adapts the WeChat login plugin (WeChatHelper) to ISocialLogin. init sets up the plugin only when
 * its classes are found and a config is given, then removes WeChat from the shared login and bind
 * support lists when the WeChat app is absent. auth calls the plugin and maps its callback to an
 * FPResult, carrying the unionid in social data beside the open id.
 */
package com.obterex.sdk.account.social.impl;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.account.bean.FPConfig;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.AuthResultListener;
import com.obterex.sdk.account.social.ISocialLogin;
import com.obterex.sdk.account.utils.FPCheckClass;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.share.WeChatHelper;

import org.json.JSONObject;

public class WXHelper implements ISocialLogin {

    private static WXHelper sHelper;
    /**
     * Set once init gets past the class and config check; auth and isInstallWX both depend on it.
     */
    private boolean isInit = false;

    private WXHelper() {
        FunLog.i("********** WeChatHelper **********");
    }

    public synchronized static WXHelper getInstance() {
        if (sHelper == null) {
            sHelper = new WXHelper();
        }
        return sHelper;
    }

    @Override
    public ConstantInternal.LoginType loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_WECHAT;
    }

    @Override
    public void init(JSONObject jsonObject) {
        FunLog.i("WeChatHelper init");
        if (FPCheckClass.isWeChatExist() && jsonObject != null) {
            WeChatHelper.getInstance().init(jsonObject);
            // Set before isInstallWX is called because isInstallWX returns false while isInit is
            // false; in the other order the app would always count as missing and WeChat would be
            // removed.
            isInit = true;
            // Only edits the config while WeChat is still listed for login.
            if (!isInstallWX() && ConfigManager.getInstance().getConfig().loginSupportTypeList.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_WECHAT)) {
                //如果设备没有安装WeChat App，则去掉此WeChat登录支持
                FPConfig config = ConfigManager.getInstance().getConfig();
                config.loginSupportTypeList.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_WECHAT);
                config.bindSupportTypeList.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_WECHAT);
                ConfigManager.getInstance().setConfig(config);
            }
        } else {
            FunLog.e("WeChatHelper init failed");
        }

    }

    @Override
    public void auth(AuthResultListener listener) {
        FunLog.e("WeChatHelper auth");
        if (!isInit) {
            // Fails at once with a message asking the user to install WeChat first.
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "请先安装微信").setData(null));
            return;
        }
        WeChatHelper.getInstance().login(new LoginCallback() {
            @Override
            public void callback(int code, String msg, JSONObject data) {
                // Code 0 is success, 2 a user cancel, anything else a failure; e.g. code 2 with
                // message m becomes E_USER_CANCEL_AUTH with m and no data.
                if (code == 0) {
                    SocialInfo socialInfo = new SocialInfo();

                    // The token is read from access_token, while the id below comes from openId;
                    // both keys are read from the plugin data as they stand.
                    socialInfo.setSocialToken(FunJson.optString(data, "access_token"));

                    /**
                     * wechat unionid
                     */
                    JSONObject sdata = new JSONObject();
                    // The social id receives the openId, so the unionid is kept separately in
                    // social data.
                    FunJson.put(sdata, "unionid", FunJson.optString(data, "unionid"));
                    socialInfo.setSocialData(sdata);

                    socialInfo.setSocialId(FunJson.optString(data, "openId"));
                    socialInfo.setSocialName(FunJson.optString(data, "nickname"));
                    FunLog.e("unionid++++:" + sdata);
                    listener.onResult(new FPResult<SocialInfo>(1, msg).setData(socialInfo));
                } else if (code == 2) {
                    listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_USER_CANCEL_AUTH, msg).setData(null));
                } else {
                    listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, msg).setData(null));
                }
            }
        });
    }

    /**
     * Returns false before a successful init without asking the plugin.
     */
    public boolean isInstallWX() {
        if (isInit) {
            return WeChatHelper.getInstance().isInstallWX();
        }
        return false;
    }

    @Override
    public void logout() {

    }
}
