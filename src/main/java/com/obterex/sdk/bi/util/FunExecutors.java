/*
 * Gives the module one shared thread pool for background work and a main-thread Handler for UI
 * work. Both live in a single eagerly built instance that the static methods use.
 */
package com.obterex.sdk.bi.util;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理线程
 * <p>
 * 1. 线程池
 * 2. 主线程执行代码
 */
public final class FunExecutors {

    private final AtomicInteger mThreadNumber = new AtomicInteger(0);
    private final ExecutorService mExecutor;
    private volatile Handler mHandler;

    private static final FunExecutors INSTANCE = new FunExecutors();

    private FunExecutors() {
        // Zero core threads, no upper limit and a SynchronousQueue mean each task goes straight to
        // an idle or new thread and never waits in a queue. Idle threads exit after 30 seconds.
        // Threads are named FP-Thread-0, FP-Thread-1 and so on.
        mExecutor = new ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                30L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                r -> {
                    String threadName = "FP-Thread-" + mThreadNumber.getAndIncrement();
                    FunLog.i("[FPThreadUtil|newThread] name: {0}", threadName);
                    return new Thread(r, threadName);
                });
    }

    /**
     * Created lazily with double-checked locking; the field is volatile so other threads see a
     * fully built Handler.
     */
    private Handler mainHandler() {
        if (mHandler == null) {
            synchronized (FunExecutors.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * 获取线程池（如果无特殊需要，请用下面的exec方法）
     */
    public static ExecutorService executor() {
        return INSTANCE.mExecutor;
    }

    /**
     * 在线程中执行
     */
    public static void exec(Runnable r) {
        INSTANCE.mExecutor.execute(r);
    }

    /**
     * 在主线程中执行
     */
    public static void runOnUI(Runnable r) {
        // On the main thread the task runs at once, synchronously; on any other thread it is
        // posted.
        if (isUIThread()) {
            r.run();
        } else {
            INSTANCE.mainHandler().post(r);
        }
    }

    /**
     * 延迟在主线程中执行
     */
    public static void runOnUI(Runnable r, long delayMillis) {
        // Always posts, even when called from the main thread.
        INSTANCE.mainHandler().postDelayed(r, delayMillis);
    }

    /**
     * 是否是主线程
     */
    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
