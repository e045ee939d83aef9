/*
 * Analytics helper: each method sends an "fpx_push_info" custom event through FunLogAgent with
 * type info_arrived or info_click, the current FcmPushConfig.userId and the push title.
 */
package com.obterex.sdk.push.bi;

import com.obterex.sdk.FcmPushConfig;
import com.obterex.sdk.bi.FunLogAgent;

import java.util.HashMap;
import java.util.Map;

public class BIManager {

    private static BIManager instance;

    public static BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }

    /**
     * Called by FPPushReceiver and FCMPushService on arrival; the title may be null when the push
     * had none.
     */
    public void pushReceiver(String title) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "info_arrived");
        param.put("account_id", FcmPushConfig.userId);
        param.put("info_title", title);
        FunLogAgent.getInstance().track("fpx_push_info", "custom", param);
    }

    public void pushReceiverClick(String title) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "info_click");
        param.put("account_id", FcmPushConfig.userId);
        param.put("info_title", title);
        FunLogAgent.getInstance().track("fpx_push_info", "custom", param);
    }
}
