/*
 * Wraps FunLogAgent as the SDK's event-tracking front end. It configures the agent, turns login,
 * order, payment and player data into named events, and passes custom, RUM, performance and risk
 * events through. The single instance is created lazily by the holder class. init() must run
 * before tracking so the agent has its URL, credentials and batching limits. It applies these on
 * the UI thread and also sends every reported event batch on to BITestManager. The login and order
 * helpers catch every Throwable and only log it, so a tracking failure does not reach their
 * callers.
 */
package com.obterex.sdk.fpx.core.log_agent;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.FPLogAgentConfig;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.fpx.core.FPXInternal;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点日志统计
 */
public class FPXLogAgent {
    private boolean isInit = false;

    private static final int MAX_SIZE = 10000;

    private FPXLogAgent() {
    }

    public static FPXLogAgent getInstance() {
        return FPXLogAgent.InstanceImpl.mInstance;
    }

    //提前初始化日志模块
    public void preInit(Context context) {
        FunLogAgent.getInstance().preInit(context);
    }

    /**
     * Builds the config on the caller's thread and hands the agent setup to ThreadUtil.runOnUI.
     * The lambda captures both config and rumFrequency. Only appId and serverUrl go to the log.
     */
    public void init(String appId, String appKey, String serverUrl, String channelId, String subChannelId, String pkgChannel, String rumFrequency) {
        FunLog.i("[FPXLogAgent|init] appId:[{0}], url:[{1}]", appId, serverUrl);
        FPLogAgentConfig config = new FPLogAgentConfig();
        config.setLogAgentAppId(appId);
        config.setLogAgentAppKey(appKey);
        config.setLogAgentUrl(serverUrl);

        config.setLogAgentMaxSize(MAX_SIZE);
        // 60 * 1000 = 60000.
        config.setLogAgentHeartbeatInterval(60 * 1000);


        // 0x32 is 50 and 0x1388 is 5000 in decimal; both are passed unchanged as report size and
        // report time.
        config.setLogAgentReportSize(0x32);
        config.setLogAgentReportTime(0x1388);

        config.setChannelId(channelId);
        config.setSubChannelId(subChannelId);
        config.setPkgChannel(pkgChannel);

        ThreadUtil.runOnUI(() -> {
            FunLogAgent.getInstance().initLogAgent(FPXInternal.getInstance().getContext(), config);
            // The RUM frequency arrives as text and is converted by StringUtil.toInt.
            FunLogAgent.getInstance().setRUMFrequency(StringUtil.toInt(rumFrequency));
            FunLogAgent.getInstance().setReportCallback(new FunLogAgent.onReportCallback() {
                @Override
                public void onCallback(List<ReportEvent> events) {
                    // Each event in a reported batch is forwarded one at a time, keeping its name
                    // and data.
                    for (ReportEvent event : events) {
                        BITestManager.getInstance().testToolTypeBI(event.getEventName(), event.getEventData());
                    }
                }
            });
        });
    }

    /**
     * area goes to setAreaID and server to setGameInfo.
     */
    public void setGameInfo(String area, String server) {
        FunLogAgent.getInstance().setAreaID(area);
        FunLogAgent.getInstance().setGameInfo(server);
    }

    /**
     * The agent is told about the switch first, and only then is its user info blanked to "" and
     * 0L.
     */
    public void switchAccount() {
        FunLogAgent.getInstance().onSwitchAccount();
        FunLogAgent.getInstance().setUserInfo("", 0L);
    }

    public String getTrackingInfo() {
        return FunLogAgent.getInstance().getTrackingInfo();
    }

    /**
     * Records the start of a third-party login as an fp_user_center event in category core.
     * third_party holds whatever channel_id the config has.
     */
    public void startLogin() {
        try {
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("type", "third_party_login_start");
            event_data.put("datafrom", "sdk");
            event_data.put("sys_version", "v1.0.1");
            event_data.put("third_party", BaseWrapperManager.getInstance().getFpxConfig("channel_id"));
            FPXLogAgent.getInstance().traceEvent("fp_user_center", "core", event_data);
        } catch (Throwable tr) {
            FunLog.e("FPXLogAgent.startLogin", tr);
        }
    }

    /**
     * is_succeed is 1 or 0. Account and user ids are read from FPXData at call time, so they
     * reflect the user data stored when the result arrives.
     */
    public void loginResult(boolean isSuccess, String error) {
        try {
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("type", "FPX_login_in");
            event_data.put("datafrom", "sdk");
            event_data.put("sys_version", "v1.0.1");
            event_data.put("login_account", FPXData.getInstance().getUserData().accountId);
            event_data.put("channel_uid", FPXData.getInstance().getUserData().userId);
            event_data.put("is_succeed", isSuccess ? 1 : 0);
            event_data.put("reason", error);
            FPXLogAgent.getInstance().traceEvent("fp_user_center", "core", event_data);
        } catch (Throwable tr) {
            FunLog.e("FPXLogAgent.loginResult", tr);
        }
    }

    /**
     * base_price is the float's text form, e.g. 6.99f gives "6.99" and 6f gives "6.0".
     */
    public void orderClick(String productId, float money) {
        try {
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("iap_product_id", productId);
            event_data.put("base_price", String.valueOf(money));
            FPXLogAgent.getInstance().traceEvent("order_products", "core", event_data);
        } catch (Throwable tr) {
            FunLog.e("FPXLogAgent.orderClick", tr);
        }
    }

    /**
     * Here money is already text and is stored as given.
     */
    public void orderResultSuccess(String outTradeNo, String productId, String money) {
        try {
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("order_id", outTradeNo);
            event_data.put("iap_product_id", productId);
            event_data.put("base_price", money);
            FPXLogAgent.getInstance().traceEvent("order_products_success", "core", event_data);
        } catch (Throwable tr) {
            FunLog.e("FPXLogAgent.orderResultSuccess", tr);
        }
    }

    public void orderResultFail(String outTradeNo, String productId, String money, String error) {
        try {
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("order_id", outTradeNo);
            event_data.put("iap_product_id", productId);
            event_data.put("base_price", money);
            event_data.put("reason", error);
            FPXLogAgent.getInstance().traceEvent("order_products_fail", "core", event_data);
        } catch (Throwable tr) {
            FunLog.e("FPXLogAgent.orderResultFail", tr);
        }
    }

    /**
     * pay_result_code keeps its int type in the map.
     */
    public void orderPayResult(int resultCode, String error) {
        try {
            Map<String, Object> event_data = new HashMap<>();
            event_data.put("pay_result_code", resultCode);
            event_data.put("reason", error);

            FPXLogAgent.getInstance().traceEvent("order_pay_result", "core", event_data);

        } catch (Throwable tr) {
            FunLog.e("FPXLogAgent.orderPayResult", tr);
        }
    }

    //防沉迷时调用
    public void antiAddictionKickOff() {
        FunLogAgent.getInstance().antiAddictionKickOff();
    }

    /**
     * Each number is parsed on its own and falls back to 0 when its text is null or not numeric.
     * For example, roleLevel "12", vipLevel "" and createTimeTs "abc" give 12, 0 and 0, so one bad
     * field does not zero the others.
     */
    public void gameStart() {
        int iRoleLevel = 0;
        try {
            iRoleLevel = Integer.parseInt(FPXData.getInstance().getGameData().roleLevel);
        } catch (Throwable tr) {
            FunLog.w(tr.getMessage());
        }

        int iVipLevel = 0;
        try {
            iVipLevel = Integer.parseInt(FPXData.getInstance().getGameData().vipLevel);
        } catch (Throwable tr) {
            FunLog.w(tr.getMessage());
        }

        long lCreateTime = 0;
        try {
            lCreateTime = Long.parseLong(FPXData.getInstance().getGameData().createTimeTs);
        } catch (Throwable tr) {
            FunLog.w(tr.getMessage());
        }

        // roleId, aid and serverId are passed as stored, without parsing.
        FunLogAgent.getInstance().setPlayerInfo(
            FPXData.getInstance().getGameData().roleId,
            lCreateTime,
            iRoleLevel,
            iVipLevel,
            FPXData.getInstance().getGameData().aid,
            FPXData.getInstance().getGameData().serverId);
    }

    //通用上报
    public void traceEvent(String eventName, Map<String, Object> eventValue) {
        // Events sent this way get category custom, unless the name is one of the three remapped
        // below.
        traceEvent(eventName, "custom", eventValue);
    }

    public void traceRum(String eventName, String category, Map<String, Object> eventValue) {
        FunLogAgent.getInstance().trackRUM(eventName, category, eventValue);
    }

    public void traceXperf(String eventName, Map<String, Object> eventValue) {
        FunLogAgent.getInstance().traceXperf(eventName, eventValue);
    }

    /**
     * tutorial, tutorial_complete and loading always go to category core with an extra map whose
     * log_source is app, whatever category the caller gave. A null eventName makes the switch
     * throw NullPointerException.
     */
    public void traceEvent(String eventName, String category, Map<String, Object> eventValue) {
        FunLog.i("[FPXLogAgent|traceEvent] eventName:[{0}]]", eventName);
        switch (eventName) {
            case "tutorial":
            case "tutorial_complete":
            case "loading": { //属于游戏的主动埋点，仍然放入core表
                final Map<String, Object> event_data = new HashMap<>();
                event_data.put("log_source", "app");
                // The fourth argument is null, and the log_source map goes in the fifth slot.
                FunLogAgent.getInstance().track(eventName, "core", eventValue, null, event_data);
            }
            break;
            default:
                FunLogAgent.getInstance().track(eventName, category, eventValue);
                break;
        }
    }

    public void traceRisk(String eventName, Map<String, Object> eventValue) {
        // Risk events always use category eagle.
        FunLogAgent.getInstance().trackRisk(eventName, "eagle", eventValue);
    }

    /**
     * Holder idiom: the JVM builds mInstance once, when getInstance first touches this class.
     */
    private static class InstanceImpl {
        private static final FPXLogAgent mInstance = new FPXLogAgent();
    }
}
