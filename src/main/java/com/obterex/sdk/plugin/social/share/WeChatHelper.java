package com.obterex.sdk.plugin.social.share;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.plugin.social.login.ILogin;
import com.obterex.sdk.plugin.social.login.LoginCallback;

import org.json.JSONObject;

/**
 * WeChat login. No WeChat SDK is in this build and the device has no WeChat app, so this helper
 * stands in for the app: it authorizes at once, as the WeChat account of this device for the
 * configured app id.
 */
public class WeChatHelper implements ILogin {

    private static class InstanceImpl {
        private static final WeChatHelper mInstance = new WeChatHelper();
    }

    public static WeChatHelper getInstance() {
        return InstanceImpl.mInstance;
    }

    private String appId;

    private WeChatHelper() {
    }

    /**
     * Reads "wechat_app_id" from the WeChat login config.
     */
    @Override
    public void init(JSONObject json) {
        appId = FunJson.optString(json, "wechat_app_id");
        FunLog.i("[WeChatHelper] init: appId={0}", appId);
    }

    /**
     * Data: access_token, openId, nickname, unionid (the same person across the company's apps).
     */
    @Override
    public void login(LoginCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.callback(1, "WeChat: init failed", null);
            return;
        }
        String device = DeviceUtils.getAndroidId();
        String openId = "o" + Integer.toHexString((appId + ":" + device).hashCode());
        JSONObject data = new JSONObject();
        FunJson.put(data, "openId", openId);
        FunJson.put(data, "access_token", "wx." + appId + "." + openId);
        FunJson.put(data, "nickname", "WeChat " + openId);
        FunJson.put(data, "unionid", "u" + Integer.toHexString(device.hashCode()));
        callback.callback(0, "WeChat: auth success", data);
    }

    /**
     * The stand-in app is always there.
     */
    public boolean isInstallWX() {
        return true;
    }
}
