/*
 * Tracks the app's launch and session lifecycle as "core" analytics events, handing each one to
 * BaseComponent.traceEvent. launch() first replays any session_end and launch_end left pending in
 * shared preferences by an earlier run. It then creates a fresh launch id, stores it as the
 * pending launch_end, and emits launch_start plus a one-time first_open. onGameStart() does the
 * same for sessions, while sessionEnd() and launchEnd() write the end time to preferences, emit
 * the end event and clear the in-memory id. The singleton keeps the current ids and start
 * timestamps between these calls.
 */
package com.obterex.sdk.bi.component;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunStrUtil;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.util.FunSPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CoreComponent {
    private long launchStartTs;
    /**
     * Not assigned anywhere in this file; MonitorComponent copies it into every monitoring event
     * it builds.
     */
    public String mUserId;
    public String mSessionId;
    /**
     * Null before the first launch() and "" after launchEnd(); launch() only proceeds while it is
     * null or empty.
     */
    public String mLaunchId;

    private static final String SP_FIRST_OPEN = "SP_FIRST_OPEN";
    public static final String SP_LAUNCH_END_CACHE = "SP_LAUNCH_END_CACHE";
    public static final String SP_LAUNCH_END_CACHE_TS = "SP_LAUNCH_END_CACHE_TS";
    public static final String SP_SESSION_END_CACHE = "SP_SESSION_END_CACHE";
    public static final String SP_SESSION_END_CACHE_TS = "SP_SESSION_END_CACHE_TS";
    public static final String SP_SESSION_END_CACHE_LENGTH_TS = "SP_SESSION_END_CACHE_LENGTH_TS";

    /**
     * Set by createSessionId() and subtracted from the current time to give session_length, e.g. a
     * start at 1000 and an end at 61000 report 60000.
     */
    private long sessionStartTs = 0;

    /**
     * The live map is handed out by getCorePropertiesParams(); nothing in this class fills it, and
     * the concurrent map rejects null keys and values.
     */
    private final Map<String, Object> mCorePropertiesParams = new ConcurrentHashMap<>();

    public static CoreComponent getInstance() {
        return CoreComponent.InstanceImpl.mInstance;
    }

    /**
     * The holder class is loaded only on the first getInstance() call, and the JVM's class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class InstanceImpl {
        private static final CoreComponent mInstance = new CoreComponent();
    }

    public Map<String, Object> getCorePropertiesParams() {
        return mCorePropertiesParams;
    }

    public void launch() {
        if (!TextUtils.isEmpty(mLaunchId)) {
            FunLog.e("[FPLogAgent launch] fail: app already launch");
            return;
        }

        sessionFix();

        launchFix();

        mLaunchId = createLaunchId();

        // Kept in SP so the next launch() can resend launch_end for this id. BIReport clears it
        // once a launch_end for this id is stored.
        FunSPUtil.putStr(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE, mLaunchId);
        // A zero end time marks the launch as still open; if the process dies, launchFix
        // substitutes the current time when it replays.
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE_TS, 0);

        BaseComponent.getInstance().traceEvent("launch_start", "core", null, null);


//        判断该app是否第一次启动
        if (FunSPUtil.getInt(FunLogAgent.getInstance().getContext(), SP_FIRST_OPEN, -1) == -1) {
            BaseComponent.getInstance().traceEvent("first_open", "core", null, null);

            FunSPUtil.putInt(FunLogAgent.getInstance().getContext(), SP_FIRST_OPEN, 1);
        }

    }


    /**
     * 如果SP中缓存了launch_id，重新发送launch_end
     */
    private void launchFix() {
        String launchEndCache = FunSPUtil.getStr(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE, "");
        long launchEndCacheTs = FunSPUtil.getLong(FunLogAgent.getInstance().getContext(),
                SP_LAUNCH_END_CACHE_TS,
                0);
        FunLog.d("launchFix tracking launchEndCache:" + launchEndCache);
        FunLog.d( "launchFix fix launchEndCacheTS:" + launchEndCacheTs);
        if (!launchEndCache.isEmpty()) {
            // A zero timestamp means the previous run never reached launchEnd(), so the replay is
            // stamped with the current time instead.
            if (launchEndCacheTs == 0)
                launchEndCacheTs = System.currentTimeMillis();
            FunLog.d( "[tracking | 触发补发机制，重新发送launch_end]");
            Map<String, Object> extras = new HashMap<>();
            extras.put("event_ts", launchEndCacheTs);
            extras.put("launch_id", launchEndCache);
            // The extras carry the cached launch id and end time so the replayed event describes
            // the earlier launch.
            BaseComponent.getInstance().traceEvent("launch_end", "core", true, null, null, extras);
        }

    }

    /**
     * 通过SP中缓存的session_id重新打点session_end
     */
    private void sessionFix() {
        String sessionEndCache = FunSPUtil.getStr(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE, "");

        String launchEndCache = FunSPUtil.getStr(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE, "");
        Map<String, Object> extras;
        FunLog.d( "sessionFix tracking launchEndCache:" + sessionEndCache);
        FunLog.d( "sessionFix fix launchEndCacheTS:" + launchEndCache);
//      该key不为空时重新发送session_end
        if (!sessionEndCache.isEmpty()) {
            ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();
            extras = new HashMap<>();
            long sessionEndCacheTs = FunSPUtil.getLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_TS, 0);

            long sessionEndCacheLengthTs = FunSPUtil.getLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_LENGTH_TS, 0);
            FunLog.d( "sessionFix tracking sessionEndCacheTs:" + sessionEndCacheTs);
            FunLog.d( "sessionFix fix sessionEndCacheLengthTs:" + sessionEndCacheLengthTs);
            // Zero means onGameStart() wrote the cache and sessionEnd() never ran; the stored
            // length is then also zero, so the replay reports session_length 0.
            if (sessionEndCacheTs == 0)
                sessionEndCacheTs = System.currentTimeMillis();

            FunLog.d( "[tracking | 触发补发机制，重新发送session_end]");
            extras.put("event_ts", sessionEndCacheTs);
            extras.put("session_id", sessionEndCache);
            extras.put("launch_id", launchEndCache);
            BaseComponent.getInstance().mapPut(properties, "session_length", sessionEndCacheLengthTs);
            BaseComponent.getInstance().traceEvent("session_end", "core", true, properties, null, extras);
        }
    }

    public void onGameStart() {
        // createSessionId() also records sessionStartTs, which sessionEnd() later uses to compute
        // the length.
        mSessionId = createSessionId();
        FunSPUtil.putStr(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE, mSessionId);
        // Resetting the end time and length to 0 marks the new session as open, so a replay after
        // an abrupt exit uses the current time and a length of 0.
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_TS, 0);
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_LENGTH_TS, 0);
        BaseComponent.getInstance().traceEvent("session_start", "core", null, null);
        HeartBeatInternal.getInstance().start(true);

    }

    public void sessionEnd() {
        if (null == mSessionId) {
            return;
        }
        FunLog.d("sessionEnd start");
        // The end time and length are persisted before the event is emitted, so a later sessionFix
        // replay carries the real values.
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_TS, System.currentTimeMillis());
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_LENGTH_TS, (System.currentTimeMillis() - sessionStartTs));
        ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();
        Map<String, Object> extras = new HashMap<>();
        extras.put("event_ts", DeviceUtils.getFPCurrentTimeMillis());
        BaseComponent.getInstance().mapPut(properties, "session_length", (System.currentTimeMillis() - sessionStartTs));
        BaseComponent.getInstance().traceEvent("session_end", "core", true, properties, null, extras);
        // Clearing the id makes a second sessionEnd() (or onGameStop()) call return early without
        // emitting again.
        mSessionId = null;
    }

    public void launchEnd() {
        if (null == mLaunchId || mLaunchId.isEmpty()) return;
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE_TS, System.currentTimeMillis());
        Map<String, Object> extras = new HashMap<>();
        extras.put("event_ts", DeviceUtils.getFPCurrentTimeMillis());
        BaseComponent.getInstance().traceEvent("launch_end", "core", true, null, null, extras);
        // The id is reset to "" rather than null; launch() treats both as "not launched", so the
        // next launch() can proceed.
        mLaunchId = "";
    }

    public void focusIn() {
        BaseComponent.getInstance().traceEvent("focus_in", "core", null, null);
    }

    public void focusOut() {
        BaseComponent.getInstance().traceEvent("focus_out", "core", null, null);
    }

    /**
     * Unlike sessionEnd(), this writes nothing to shared preferences and passes no extras, so the
     * replay cache is left as onGameStart() set it.
     */
    private void onGameStop() {
        if (null == mSessionId) {
            return;
        }
        ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();
        BaseComponent.getInstance().mapPut(properties, "session_length", (System.currentTimeMillis() - sessionStartTs));
        BaseComponent.getInstance().traceEvent("session_end", "core", properties, null);
        mSessionId = null;
    }

    /**
     *
     * 触发反沉迷下线埋点
     */
    public void antiAddictionKickOff() {

        BaseComponent.getInstance().traceEvent("anti_addiction_kick_off", "core", null, null);

    }

    /**
     *
     * 用户实名埋点
     * @param certificateStatus 实名状态
     */
    public void userCertification(int certificateStatus) {

        ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();
        BaseComponent.getInstance().mapPut(properties, "certificate_status", certificateStatus);
        BaseComponent.getInstance().traceEvent("user_certification", "core", properties, null);

    }

    private String createLaunchId() {
        // The launch start time is recorded here as a side effect of creating the id.
        launchStartTs = System.currentTimeMillis();
        return FunStrUtil.format("launch_{0}", UUID.randomUUID().toString());
    }

    private String createSessionId() {
        sessionStartTs = System.currentTimeMillis();
        return FunStrUtil.format("session_{0}", UUID.randomUUID().toString());
    }

}
