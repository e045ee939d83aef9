package com.obterex.sdk.fpx.tools;

import android.text.TextUtils;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

import org.json.JSONObject;

/**
 * The tools module's functions; the game reaches its public name(Map) methods by name.
 */
public class WrapperInternal extends WrapperLifecycleTemplate {

    /**
     * Game call "getClientIPInfo": the address comes back through the wrapper callback.
     */
    public void getClientIPInfo(Map<String, Object> params) {
        getClientIPInfo(params, true);
    }

    /**
     * Makes sure this client's address (DeviceUtils' outClientIP) is known: while it is empty,
     * the sdk_config_server is asked, whose answer carries it as extends.client_ip. With
     * callback, the result goes to the game as {"client_ip"} (code 1, or 0 on failure).
     */
    public void getClientIPInfo(Map<String, Object> params, boolean callback) {
        String ip = DeviceUtils.getDeviceInfo().outClientIP;
        if (!TextUtils.isEmpty(ip)) {
            ipCallback(callback, 1, "success", ip);
            return;
        }
        BaseWrapperManager manager = BaseWrapperManager.getInstance();
        String backupDomains = FunJson.optString(manager.getHttpDomainConfig("sdk_config_server"), "backup_domains");
        FunHttpHelper.send(manager.buildSDKConfigRequest(manager.getHttpDomainUrl("sdk_config_server"), backupDomains), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject json = response.bodyJson();
                JSONObject extend = FunJson.optJObject(FunJson.optJObject(json, "data"), "extends");
                String clientIp = FunJson.optString(extend, "client_ip");
                if (FunJson.optInt(json, "code", -1) == 0 && !TextUtils.isEmpty(clientIp)) {
                    DeviceUtils.getDeviceInfo().outClientIP = clientIp;
                    ipCallback(callback, 1, "success", clientIp);
                } else {
                    FunLog.w("getClientIPInfo failed: {0}", json);
                    ipCallback(callback, 0, FunJson.optString(json, "msg"), null);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("getClientIPInfo failure, {0}", e.httpInfo(), e);
                ipCallback(callback, 0, e.httpInfo(), null);
            }
        });
    }

    private void ipCallback(boolean callback, int code, String msg, String ip) {
        if (callback) {
            JSONObject data = new JSONObject();
            FunJson.put(data, "client_ip", ip);
            BaseWrapperManager.getInstance().wrapperCallback("tools", "getClientIPInfo", code, msg, data);
        }
    }
}
