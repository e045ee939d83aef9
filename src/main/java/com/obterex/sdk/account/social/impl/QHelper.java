/*
 * Adapts the QQ login plugin (QQHelper) to ISocialLogin. init sets up the plugin only when its
 * classes are found and a config is given, then drops QQ from the shared login and bind support
 * lists when the QQ app is not installed, so the rest of the SDK stops offering it. auth forwards
 * to the plugin and maps its callback to an FPResult.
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
import com.obterex.sdk.plugin.social.share.QQHelper;

import org.json.JSONObject;

public class QHelper implements ISocialLogin {

    private static QHelper sHelper;
    /**
     * True only after init got past the class and config check; auth, logout and isInstallQQ all
     * depend on it.
     */
    private boolean isInit = false;

    public synchronized static QHelper getInstance() {
        if (sHelper == null) {
            sHelper = new QHelper();
        }
        return sHelper;
    }

    private QHelper() {
        FunLog.i("********** qqHelper **********");
    }

    @Override
    public ConstantInternal.LoginType loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_QQ;
    }

    @Override
    public void init(JSONObject jsonObject) {
        FunLog.i("[QHelper] init");
        if (FPCheckClass.isQQExist() && jsonObject != null) {
            // isInit is set before isInstallQQ is called because isInstallQQ returns false while
            // isInit is false; in the other order every device would count as lacking QQ.
            QQHelper.getInstance().init(jsonObject);
            isInit = true;
            // The contains check limits the config read-modify-write to the case where QQ is still
            // listed for login.
            if (!isInstallQQ() && ConfigManager.getInstance().getConfig().loginSupportTypeList.contains(ConstantInternal.LoginType.KEY_LOGIN_TYPE_QQ)) {
                //如果设备没有安装QQ App，则去掉此QQ登录支持
                FPConfig config = ConfigManager.getInstance().getConfig();
                config.loginSupportTypeList.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_QQ);
                config.bindSupportTypeList.remove(ConstantInternal.LoginType.KEY_LOGIN_TYPE_QQ);
                // Writes the edited config back, with QQ removed from both lists together.
                ConfigManager.getInstance().setConfig(config);
            }
        } else {
            FunLog.e("qq is not exist");
        }

    }

    @Override
    public void auth(AuthResultListener listener) {
        if (!isInit) {
            // Fails at once with a message asking the user to install QQ first.
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "请先安装QQ").setData(null));
            return;
        }
        QQHelper.getInstance().login(new LoginCallback() {
            @Override
            public void callback(int code, String msg, JSONObject data) {
                FunLog.i("qq login code = " + code + " msg = " + msg);
                // Code 0 maps to code 1 with accessToken, openId and nickname from the data, code
                // 2 to E_USER_CANCEL_AUTH, anything else to E_AUTH_FAILED; the plugin message is
                // passed on each time.
                if (code == 0) {
                    SocialInfo socialInfo = new SocialInfo();
                    socialInfo.setSocialToken(FunJson.optString(data, "accessToken"));
                    socialInfo.setSocialId(FunJson.optString(data, "openId"));
                    socialInfo.setSocialName(FunJson.optString(data, "nickname"));
                    listener.onResult(new FPResult<SocialInfo>(1, msg).setData(socialInfo));
                } else if (code == 2) {
                    listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_USER_CANCEL_AUTH, msg).setData(null));
                } else {
                    listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, msg).setData(null));
                }
            }
        });
    }

    @Override
    public void logout() {
        // Skipped when init did not succeed, so the plugin is left alone.
        if (isInit) {
            QQHelper.getInstance().logout();
        }
    }

    public boolean isInstallQQ() {
        if (isInit) {
            return QQHelper.getInstance().isInstallQQ();
        }
        return false;
    }
}
