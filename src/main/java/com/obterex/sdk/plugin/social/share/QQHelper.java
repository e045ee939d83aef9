package com.obterex.sdk.plugin.social.share;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.plugin.social.login.ILogin;
import com.obterex.sdk.plugin.social.login.LoginCallback;

import org.json.JSONObject;

/**
 * QQ login. No QQ SDK is in this build and the device has no QQ app, so this helper stands in for
 * the app: it authorizes at once, as the QQ account of this device for the configured app id.
 */
public class QQHelper implements ILogin {

    private static class InstanceImpl {
        private static final QQHelper mInstance = new QQHelper();
    }

    public static QQHelper getInstance() {
        return InstanceImpl.mInstance;
    }

    private String appId;

    private QQHelper() {
    }

    /**
     * Reads "qq_app_id" from the QQ login config.
     */
    @Override
    public void init(JSONObject json) {
        appId = FunJson.optString(json, "qq_app_id");
        FunLog.i("[QQHelper] init: appId={0}", appId);
    }

    /**
     * Data: openId, accessToken, nickname.
     */
    @Override
    public void login(LoginCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.callback(1, "QQ: init failed", null);
            return;
        }
        String openId = Integer.toHexString((appId + ":" + DeviceUtils.getAndroidId()).hashCode()).toUpperCase();
        JSONObject data = new JSONObject();
        FunJson.put(data, "openId", openId);
        FunJson.put(data, "accessToken", "qq." + appId + "." + openId);
        FunJson.put(data, "nickname", "QQ " + openId);
        callback.callback(0, "QQ: auth success", data);
    }

    public void logout() {
        FunLog.i("[QQHelper] logout");
    }

    /**
     * The stand-in app is always there.
     */
    public boolean isInstallQQ() {
        return true;
    }
}
