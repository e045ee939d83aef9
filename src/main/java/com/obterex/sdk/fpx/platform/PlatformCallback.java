/*
 * Relays results of platform operations back to the game through
 * BaseWrapperManager.wrapperCallback under the "platform" group, passing on the code and message
 * it receives. Before relaying, several results trigger side effects that treat code 1 as success:
 * init, login and exit post an FPXEventHandler event on success while logout posts one every time,
 * init, login, logout and pay record risk traces, and login, logout and pay update analytics or
 * user data. The remaining methods only forward.
 */
package com.obterex.sdk.fpx.platform;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.view.PlatformIsDebugTipsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformCallback {

    private static PlatformCallback mInstance;

    public static synchronized PlatformCallback getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformCallback();
        }
        return mInstance;
    }

    private PlatformCallback() {
    }

    public void initCallback(int code, String message) {
        if (code == 1) {
            FPXEventHandler.buildEvent().setTag("platform_init").post();
            FPXTraceRisk.getInstance().sdkInit("success", code, message);
        } else {
            FPXTraceRisk.getInstance().sdkInit("fail", code, message);
        }
        // Only the init result is pushed through ThreadUtil.runOnUI; every other callback here
        // runs on the caller's thread.
        ThreadUtil.runOnUI(() -> {
            BaseWrapperManager.getInstance().wrapperCallback("platform", "init", code, message, null);
        }, true);
        // Checked for every code after the callback is queued, so a "sandbox" env shows the debug
        // tips view whether init succeeded or failed.
        if ("sandbox".equals((String) BaseWrapperManager.getInstance().getFpxConfig("env"))) {
            PlatformIsDebugTipsView.showView();
        }
    }

    public void loginCallback(int code, String message, JSONObject data) {
        if (code == 1) {
            FPXEventHandler.buildEvent().setTag("platform_login").post();
            // The creation timestamp is multiplied by 1000L in long arithmetic, so 1700000000
            // gives 1700000000000 without int overflow.
            FunLogAgent.getInstance().setUserInfo(FPXData.getInstance().getUserData().accountId, FPXData.getInstance().getUserData().userIdCreateTs * 1000L);
            // new_user is traced only on a successful login of a user flagged as new, before the
            // risk trace and game-start events.
            if (FPXData.getInstance().getUserData().isNew) {
                FPXLogAgent.getInstance().traceEvent("new_user", "core", new HashMap<>());
            }
            FPXTraceRisk.getInstance().loginCallback("success", code, message);
            FunLogAgent.getInstance().onGameStart();
            FPXLogAgent.getInstance().loginResult(true, "");
        } else {
            FPXTraceRisk.getInstance().loginCallback("fail", code, message);
            FPXLogAgent.getInstance().loginResult(false, message);
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform", "login", code, message, data);
    }

    public void logoutCallback(int code, String message) {
        FPXEventHandler.buildEvent().setTag("platform_logout").post();
        // The logout event was already posted for every code; user data is cleared and an account
        // switch logged only on success.
        if (code == 1) {
            FPXTraceRisk.getInstance().logOut("success", code, message);
            FPXData.getInstance().clear();
            FPXLogAgent.getInstance().switchAccount();
        } else {
            FPXTraceRisk.getInstance().logOut("fail", code, message);
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform", "logout", code, message, null);
    }

    @Deprecated
    public void upgradeCallback(int code, String message, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "upgrade", code, message, data);
    }

    public void bindCallback(int code, String message, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "bind", code, message, data);
    }

    public void unbindCallback(int code, String message, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "unbind", code, message, data);
    }

    /**
     * Forwards only; the overload taking an FpxOrderInfo also records analytics and risk traces.
     */
    public void payCallback(int code, String message, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "pay", code, message, data);
    }

    /**
     * Building or sending the payment event sits inside try blocks, so any failure there,
     * including one raised by orderInfo, is logged and execution continues to the risk trace and
     * the final callback.
     */
    public void payCallback(final int code, final String message, JSONObject data, FpxOrderInfo orderInfo) {
        if (code == 1) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", orderInfo.getOrderId());
                params.put("iap_product_name", orderInfo.getProductName());
                // base_price and price both carry orderInfo.getAmount().
                params.put("base_price", orderInfo.getAmount());
                params.put("currency", orderInfo.getCurrency());
                params.put("price", orderInfo.getAmount());
                params.put("status", "1");
                FPXLogAgent.getInstance().traceEvent(
                        "payment",
                        "core",
                        params);
            } catch (Throwable t) {
                FunLog.e("payCallback", t);
            }
            // On success the risk trace receives code 0 and an empty message rather than the
            // values passed in.
            FPXTraceRisk.getInstance().payPurchase("success", 0, "", orderInfo);
        } else {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", orderInfo.getOrderId());
                params.put("iap_product_name", orderInfo.getProductName());
                params.put("base_price", orderInfo.getAmount());
                params.put("currency", orderInfo.getCurrency());
                params.put("price", orderInfo.getAmount());
                // On failure status is "2" and reason carries the raw code.
                params.put("status", "2");
                params.put("reason", code);
                FPXLogAgent.getInstance().traceEvent(
                        "payment",
                        "core",
                        params);
            } catch (Throwable t) {
                FunLog.e("payCallback", t);
            }
            FPXTraceRisk.getInstance().payPurchase("fail", code, message, orderInfo);
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform", "pay", code, message, data);
    }

    public void getProductListCallback(List<FPXProductData> list) {
        // The caller always gets a callback: code 1 with a products array, or code 0 with an empty
        // data object when the list is null or empty.
        JSONObject data = new JSONObject();
        if (list != null && !list.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (FPXProductData p : list) {
                arr.put(p.toJson());
            }
            FunJson.put(data, "products", arr);
            BaseWrapperManager.getInstance().wrapperCallback("platform", "getProductsInfo", 1, "get product list success", data);
        } else {
            BaseWrapperManager.getInstance().wrapperCallback("platform", "getProductsInfo", 0, "get product list failed", data);
        }

    }

    public void exitCallback(int code, String message) {
        if (code == 1) {
            // The exit event is posted only on success; the callback is forwarded for every code.
            FPXEventHandler.buildEvent().setTag("platform_exit").post();
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform", "exit", code, message, null);
    }

    public void userVerifyCallback(int code, String message) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "userVerify", code, message, null);
    }

    public void createRoleCallback(int code, String message, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "createRole", code, message, data);
    }
}
