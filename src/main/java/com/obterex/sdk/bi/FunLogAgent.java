/*
 * Public entry point of the logging agent: it owns the context and config, starts BIReport and the
 * core components, and forwards track calls to BaseComponent. initLogAgent must run once with a
 * non-null context and config before events can be sent, because BIReport reads getConfig() on
 * every report and send. It also hooks activity lifecycle events to the heartbeat, focus and
 * session/launch end events, and listens on FunNotify for "traceRum" messages. Player and account
 * data go to FPCacheManager. RUM events are sent only when setRUMFrequency's stored random draw
 * marked this install as active.
 */
package com.obterex.sdk.bi;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_notify.FunNotify;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.component.BaseComponent;
import com.obterex.sdk.bi.component.CoreComponent;
import com.obterex.sdk.bi.component.HeartBeatInternal;
import com.obterex.sdk.bi.component.MonitorComponent;
import com.obterex.sdk.bi.util.FunSPUtil;
import com.obterex.sdk.core.orm.DbManagerImpl;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 日志管理入口
 */
public class FunLogAgent {
    public static final String VERSION = "1.8.0";
    /**
     * Shared-preference key for the stored RUM on/off decision.
     */
    public static final String ACTIVATE = "RUMActivate";
    /**
     * Shared-preference key for the frequency that decision was drawn with.
     */
    public static final String FREQUENCY = "RUMFrequency";


    /**
     * Holder class: the instance is created when getInstance first loads it.
     */
    private static class InstanceImpl {
        private static final FunLogAgent mInstance = new FunLogAgent();
    }

    //判断是否初始化
    private boolean isInit = false;

    private Context mContext;
    private FPLogAgentConfig mConfig;

    /**
     * Read by BIReport after each post; null means no callback.
     */
    private onReportCallback onReportCallback;

    //RUM采集是否激活
    private Boolean mRUMActivate = false;

    public static FunLogAgent getInstance() {
        return InstanceImpl.mInstance;
    }

    static {
        FunLog.logVersion("fp.logAgent", "2.7.0", "3.7.2", "3d301d8fc3c730057d598d90f6fbaa65530d45c3");
    }

    /**
     * Only sets up the database; it stores no context, so initLogAgent is still required.
     */
    public void preInit(Context context) {
        if (context == null) {
            FunLog.e("[BIReport|preInit]:context == null");
            return;
        }
        FunLog.i("[BIReport|preInit]:preInit success");
        DbManagerImpl.initDB(context);
    }

    public void initLogAgent(Context context, FPLogAgentConfig config) {
        if (context == null) {
            FunLog.e("[BIReport|init]:context == null");
            return;
        }
        if (config == null) {
            FunLog.e("[BIReport|init]:config == null");
            return;
        }
        // A second call keeps the first context and config and returns without starting anything
        // again.
        if (isInit) {
            FunLog.i("[BIReport|init]:init success");
            return;
        }
        // Context and config are stored before BIReport.init, because BIReport reads both through
        // this singleton.
        this.mContext = context;
        this.mConfig = config;

        BIReport.getInstance().init(mContext);
        // isInit is set before the cache report and launch run, so any isInit() check made during
        // them returns true.
        isInit = true;
        // 上报上次记录的缓存埋点
        BaseComponent.getInstance().reportCache();
        //启动logAgent
        CoreComponent.getInstance().launch();
        FunLog.d("[LogAgent] init success:[" + VERSION + "]");
        //注册生命周期监听
        registerLifecycleCallback();
        addFunNotify();
    }

    private void addFunNotify() {
        // Deleting before adding keeps the listener registered once even if this runs again.
        FunNotify.delete(listener);
        FunNotify.add(listener);
    }

    /**
     * 设置RUM采集率
     *
     * @param frequency (范围0~1000)
     */
    public void setRUMFrequency(int frequency) {
        // Frequency is per thousand, and this needs mContext, so calls made before initLogAgent
        // are ignored.
        if (frequency < 0 || frequency > 1000 || mContext == null) {
            FunLog.d("[LogAgent] frequency out of range");
            return;
        }
        // 如果达到采集率标记RUM检测允许
        int localRUMFrequency = FunSPUtil.getInt(mContext, FREQUENCY, -1);
        // A new draw happens only when no frequency is stored or the frequency has changed.
        // Example: frequency 300 draws 0..999 and activates when the draw is below 300, about 30%
        // of installs. Calling again with 300 keeps the stored result, 0 never activates, and 1000
        // always does.
        if (localRUMFrequency == -1 || frequency != localRUMFrequency) {
            Random random = new Random();
            int result = random.nextInt(1000);
            FunSPUtil.putBool(mContext, ACTIVATE, result < frequency);
            FunSPUtil.putInt(mContext, FREQUENCY, frequency);
            FunLog.d("[LogAgent] frequency:" + frequency + "result: " + result);
        }
        mRUMActivate = FunSPUtil.getBool(mContext, ACTIVATE);
        FunLog.d("[LogAgent] RUMActivate:" + mRUMActivate);
    }

    /**
     * 注册生命周期监听
     */
    private void registerLifecycleCallback() {
        //注册生命周期监听, 处理心跳相关
        FunSdk.registerLifecycleCallback("FunLogAgent",
                new FunLifecycle.LifecycleCallback() {
                    @Override
                    public void onResumed() {
                        //页面resume, 开始心跳及计时
                        HeartBeatInternal.getInstance().start(false);
                        CoreComponent.getInstance().focusIn();
                    }

                    @Override
                    public void onStopped() {
                        //页面stop, 停止心跳及计时
                        HeartBeatInternal.getInstance().stop();
                        CoreComponent.getInstance().focusOut();
                    }

                    @Override
                    public void onDestroyed() {
                        // Destroy sends session end before launch end; BIReport clears their
                        // resend caches once each event is stored.
                        CoreComponent.getInstance().sessionEnd();
                        CoreComponent.getInstance().launchEnd();
                    }
                }
        );
    }

    /**
     * Expects params with String "eventName" and "tag" and a Map under "details"; a message
     * without a Map there is dropped.
     */
    FunNotify.Listener listener = (key, params) -> {
        if ("traceRum".equals(key)) {
            if (params != null) {
                String eventName = (String) params.get("eventName");
                String tag = (String) params.get("tag");
                Object o = params.get("details");
                if (o != null && o instanceof Map) {
                    Map<String, Object> details = (Map<String, Object>) o;
                    trackRUM(eventName, tag, details);
                }
            }
        }
    };

    public CoreComponent getCoreComponent() {
        return CoreComponent.getInstance();
    }

    public MonitorComponent getMonitorComponent() {
        return MonitorComponent.getInstance();
    }

    public FPLogAgentConfig getConfig() {
        return mConfig;
    }

    public Context getContext() {
        return mContext;
    }

    /* 账号基础数据 */

    public void setUserInfo(String fpid, long userCreateTimeTs) {
        FPCacheManager.getInstance().setFpid(fpid);
        FPCacheManager.getInstance().setUserCreateTimeTs(userCreateTimeTs);
    }

    /* 游戏相关数据 */

    public void setPlayerInfo(String gameUid, long gameUidCreateTs, int level, int vipLevel, String aid, String gameServerId) {
        FPCacheManager.getInstance().setGameUid(gameUid);
        FPCacheManager.getInstance().setGameUidCreateTs(gameUidCreateTs);
        FPCacheManager.getInstance().setLevel(level);
        FPCacheManager.getInstance().setVipLevel(vipLevel);
        FPCacheManager.getInstance().setAid(aid);
        FPCacheManager.getInstance().setGameServerId(gameServerId);
    }

    /* 游戏版本数据 */

    public void setGameInfo(String gameVersion) {
        FPCacheManager.getInstance().setGameVersion(gameVersion);
    }

    /* 区域ID */
    public void setAreaID(String area_id) {
        FPCacheManager.getInstance().setAreaID(area_id);
    }

    /**
     * 防沉迷踢线
     */
    public void antiAddictionKickOff() {
        CoreComponent.getInstance().antiAddictionKickOff();
    }

    /**
     * 用户认证
     */
    public void userCertification(int status) {
        CoreComponent.getInstance().userCertification(status);
    }

    /**
     * 游戏开始
     */
    public void onGameStart() {
        CoreComponent.getInstance().onGameStart();
    }

    /**
     * 账号切换, 结束当前session并清空角色信息
     */
    public void onSwitchAccount() {
        // The session is ended while the role fields still hold the old account's values; they are
        // reset only afterwards.
        CoreComponent.getInstance().sessionEnd();
        FPCacheManager.getInstance().setGameUid("");
        FPCacheManager.getInstance().setGameUidCreateTs(0);
        FPCacheManager.getInstance().setVipLevel(0);
        FPCacheManager.getInstance().setAid("");
        FPCacheManager.getInstance().setLevel(0);
        FPCacheManager.getInstance().setGameServerId("");
    }

    public void track(String category, String eventName) {
        BaseComponent.getInstance().traceEvent(category, eventName, null, null);
    }

    public void track(String category, String eventName, Map<String, Object> eventParam) {
        BaseComponent.getInstance().traceEvent(category, eventName, eventParam, null);
    }

    public void trackCustom(String eventName, Map<String, Object> eventParam) {
        BaseComponent.getInstance().trackCustom(eventName, eventParam);
    }

    public void trackRUM(String eventName, String tag, Map<String, Object> eventParam) {
        if (mRUMActivate) {
            // The tag is sent as the event name under the "service_monitoring" category, with the
            // flag set to false.
            BaseComponent.getInstance().traceEvent("service_monitoring", tag, false, eventParam, null, null);
        }
    }

    public void traceXperf(String eventName, Map<String, Object> eventParam) {
        BaseComponent.getInstance().traceXperf(eventName, eventParam);
    }

    /**
     * 风险事件上报
     *
     * @param category   事件分类
     * @param eventName  事件名称
     * @param eventParam 事件参数
     */
    public void trackRisk(String category, String eventName, Map<String, Object> eventParam) {
        BaseComponent.getInstance().traceEvent(category, eventName, false, eventParam, null, null);
    }

    /**
     * 网络探测上报
     *
     * @param target
     * @param eventParams
     */
    public void trackNetProbe(String target, Map<String, Object> eventParams) {
        // Unlike the other track methods, net probes are dropped until initLogAgent has succeeded.
        if (isInit) {
            BaseComponent.getInstance().traceNetProbe(target, eventParams);
        }
    }

    public void track(String category, String eventName, Map<String, Object> eventParam, Map<String, Object> parent_param) {
        BaseComponent.getInstance().traceEvent(category, eventName, eventParam, parent_param);
    }

    public void track(String category, String eventName, Map<String, Object> eventParam, Map<String, Object> parent_param, Map<String, Object> heavyParam) {
        BaseComponent.getInstance().traceEvent(category, eventName, eventParam, parent_param, heavyParam);
    }

    public interface onReportCallback {
        void onCallback(List<ReportEvent> events);
    }

    public onReportCallback getReportCallback() {
        return onReportCallback;
    }

    public void setReportCallback(onReportCallback callback) {
        this.onReportCallback = callback;
    }

    public boolean isInit() {
        return isInit;
    }

    public String getTrackingInfo() {
        // Returns basicForGame() as JSON once initialised, and an empty string before that.
        if (isInit) {
            Map<String, Object> map = BaseComponent.getInstance().basicForGame();
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        }
        return "";
    }
}
