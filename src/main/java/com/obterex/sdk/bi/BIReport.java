/*
 * Stores BI events in a local database and sends them to the log service on one background thread.
 * report either queues an event for an immediate single send or inserts it for later. init starts
 * a self-rescheduling batch task: each round reads up to the configured number of stored events,
 * posts them, and deletes them once the server answers "ok". Before each round it waits the
 * configured report time via the main-thread handler. Every stored session_end or launch_end event
 * also clears its matching resend copy in shared preferences. All sends read appId, appKey, URL
 * and sizes from FunLogAgent's config, so that config must be set first.
 */
package com.obterex.sdk.bi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.milavia.sdk.base.utils.thread.limiter.FunTaskLimiter;
import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.interfaces.IReportChannel;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;
import com.obterex.sdk.bi.internal.db.ReportDBHelper;
import com.obterex.sdk.bi.util.FunSPUtil;
import com.obterex.sdk.core.orm.DbManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BIReport implements IReportChannel {
    public static final String REPORT_BI = "bi";

    /**
     * Example: "<url>/log?pid=0&app_id=A&timestamp=1700000000000&signature=S&num=3", where num is
     * events.size().
     */
    private static final String URL_FORMAT = "%s/log?pid=%d&app_id=%s&timestamp=%s&signature=%s&num=%d";
    /**
     * Fixed pid value written into every request URL.
     */
    private static final int PID = 0;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BIReport report;

    private Context mContext;

    private Boolean isInit = false;

    /**
     * Bound to the main looper, so batch rounds are only scheduled on it; the work itself runs on
     * the limiter's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A limiter of 1 over a one-thread pool runs report tasks one at a time on the thread named
     * "BI-Thread".
     */
    private final FunTaskLimiter taskLimiter = new FunTaskLimiter(1, new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
        FunLog.d("[BIThread|newThread] name: {0}", "BI-Thread");
        return new Thread(r, "BI-Thread");
    }));

    /**
     * A null event means a scheduled batch round; a non-null event means insert that event and
     * send it alone.
     */
    private class ReportRunnable implements Runnable {
        private final ReportEvent event;

        public ReportRunnable(ReportEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                // 保存传入的event
                if (event != null) {
                    // The event is saved before any send, so a missing network or a failed post
                    // leaves it for a later batch round.
                    ReportDBHelper.getInstance().insert(event);
                    clearEndCache(event);
                }

                // 无网络,定时任务执行下次检查
                if (!FunHttpHelper.isNetworkAvailable(mContext)) {
                    return;
                }
                List<ReportEvent> events;
                // 定时任务
                if (event == null) {
                    int reportSize = FunLogAgent.getInstance().getConfig().getLogAgentReportSize();
                    // 最近的上报事件
                    events = ReportDBHelper.getInstance().getLastEvent(reportSize);

                    if (events == null || events.isEmpty()) {
                        return;
                    }
                } else { // 单条上报
                    events = new ArrayList<>();
                    events.add(event);
                }
                try (FunResponse response = FunHttpHelper.sendSync(getRequest(events))) {
                    FunLog.d("[BIReport] httpCode:[{0}], msg:[{1}]", response.httpCode(), response.msg());
                    // Rows are deleted only when the HTTP call succeeds and the body message is
                    // "ok", ignoring case; any other answer keeps them for retry.
                    if (response.isSuccessful() && "ok".equalsIgnoreCase(response.msg())) {
                        // 删除已上报的
                        ReportDBHelper.getInstance().delete(events);
                    }
                    // The callback runs after every completed post, whether or not it succeeded.
                    if (FunLogAgent.getInstance().getReportCallback() != null) {
                        FunLogAgent.getInstance().getReportCallback().onCallback(events);
                    }
                }
            } catch (Exception e) {
                FunLog.e("[BIReport] ReportRunnable err", e);
            } finally {
                // 定时任务继续下一轮
                if (event == null) {
                    long reportTime = FunLogAgent.getInstance().getConfig().getLogAgentReportTime();
                    handler.postDelayed(() -> taskLimiter.exec(new ReportRunnable(null)), reportTime);
                }
            }
        }
    }

    private BIReport() {

    }

    public static BIReport getInstance() {
        if (null == report) {
            synchronized (BIReport.class) {
                if (null == report) {
                    report = new BIReport();
                }
            }
        }
        return report;
    }

    /**
     * 初始化
     *
     * @param mContext
     */
    @Override
    public void init(Context mContext) {
        // Repeat calls return early, so only one batch loop is started.
        if (isInit) {
            FunLog.d("[BIReport|init]: BIReport already init");
            return;
        }
        DbManagerImpl.initDB(mContext);
        this.mContext = mContext;
        // 清理未上报的
        taskLimiter.exec(() -> new ReportRunnable(null).run());
        isInit = true;
    }

    /**
     * 上报event
     *
     * @param event
     */
    @Override
    public void report(ReportEvent event) {
        // Events reported before FunLogAgent has a config are dropped without being stored.
        if (FunLogAgent.getInstance().getConfig() == null) {
            return;
        }
        if (null != event) {
            if (event.isImmediately()) {// 需要立即上报
                FunLog.d("[BIReport] Event event", event.getEventName());
                // 立即执行上报任务
                taskLimiter.firstExec(new ReportRunnable(event));
            } else {// 插入到本地缓存
                pushEvent(event);
            }
        }
    }

    /**
     * 预加载缓存 初始化后 自动发送一次
     *
     * @param event
     */
    public void preEvent(ReportCacheEvent event) {
        if (event != null) {
            // Runs on CacheDBHelper's own executor; insert errors are logged and never reach the
            // caller.
            CacheDBHelper.getInstance().exec(() -> {
                try {
                    CacheDBHelper.getInstance().insert(event);
                } catch (Exception e) {
                    FunLog.e("[BIReport] preEvent error", e);
                }
            });
        }
    }

    /**
     * 获取发送请求
     *
     * @param events
     * @return
     */
    public FunRequest getRequest(List<ReportEvent> events) {
        // 组装数据
        StringBuilder sb = new StringBuilder();
        for (ReportEvent event : events) {
            // Appending stops once the body plus the next event would reach Integer.MAX_VALUE
            // characters.
            if (sb.length() + event.getEventData().length() >= Integer.MAX_VALUE) {
                break;
            }
            sb.append(event.getEventData()).append("\n");
        }
        // 去除末尾回行符
        if (sb.length() > 0) {
            // Each event's data is one line; the trailing "\n" after the last one is removed.
            sb.deleteCharAt(sb.length() - 1);
        }
        // 请求数据
        String body = sb.toString();
        FunLog.d("[BIReport] FPRequest:[{0}]", body);

        long ts = System.currentTimeMillis();
        // The signature is the MD5 of "appId:appKey:ts"; for example, appId A, key K and ts
        // 1700000000000 hash the string "A:K:1700000000000". The same ts goes into the URL.
        String sign = FunEncrypt.md5(FunLogAgent.getInstance().getConfig().getLogAgentAppId() + ":"
                + FunLogAgent.getInstance().getConfig().getLogAgentAppKey() + ":" + ts);

        String url = String.format(Locale.ENGLISH, URL_FORMAT,
                FunLogAgent.getInstance().getConfig().getLogAgentUrl(), PID,
                FunLogAgent.getInstance().getConfig().getLogAgentAppId(), ts, sign, events.size());
        return new FunRequest.Builder()
                .url(url)
                .addHeader("Content-Type", "text/plain")
                .addHeader("Content-Encoding", "deflate")
                .post(FunRequestBody.createGzipBody(body)) // 压缩数据
                .build();
    }

    /**
     * 插入数据
     *
     * @param event
     */
    private void pushEvent(ReportEvent event) {
        // Runs on ReportDBHelper's executor, not the BI thread, so the event waits for the next
        // batch round.
        ReportDBHelper.getInstance().exec(() -> {
            try {
                ReportDBHelper.getInstance().insert(event);
                clearEndCache(event);
            } catch (Exception e) {
                FunLog.e("[BIReport] pushEvent error", e);
            }
        });
    }

    /**
     * Once a session_end / launch_end is stored, its copy kept for a resend at the next launch is
     * dropped, unless the copy already holds a newer session or launch id.
     */
    private void clearEndCache(ReportEvent event) {
        if (!"session_end".equals(event.getEventName()) && !"launch_end".equals(event.getEventName())) {
            return;
        }
        Context context = FunLogAgent.getInstance().getContext();
        JSONObject data = FunJson.toJObject(event.getEventData());
        // Example: a stored session_end with session_id "s1" clears the cache only while
        // SP_SESSION_END_CACHE still holds "s1"; if it holds "s2", the cache is left as it is.
        if ("session_end".equals(event.getEventName()) && data.optString("session_id")
                .equals(FunSPUtil.getStr(context, "SP_SESSION_END_CACHE", ""))) {
            FunLog.d("[BIReport] tracking tracking clear session end");
            FunSPUtil.putStr(context, "SP_SESSION_END_CACHE", "");
            FunSPUtil.putLong(context, "SP_SESSION_END_CACHE_TS", 0L);
            FunSPUtil.putLong(context, "SP_SESSION_END_CACHE_LENGTH_TS", 0L);
        }
        if ("launch_end".equals(event.getEventName()) && data.optString("launch_id")
                .equals(FunSPUtil.getStr(context, "SP_LAUNCH_END_CACHE", ""))) {
            FunLog.d("[BIReport] tracking tracking clear launch end");
            FunSPUtil.putStr(context, "SP_LAUNCH_END_CACHE", "");
            FunSPUtil.putLong(context, "SP_LAUNCH_END_CACHE_TS", 0L);
        }
    }

    /**
     * 获取上报通道
     *
     * @return
     */
    @Override
    public String getReportChannel() {
        return REPORT_BI;
    }

}
