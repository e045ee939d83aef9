package com.milavia.sdk.base.utils.thread;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UI thread handler and the shared background pool.
 */
public final class ThreadUtil {

    private static final AtomicInteger sThreadNumber = new AtomicInteger(0);
    /** Grows as needed; idle threads end after 30 s. */
    private static final ExecutorService sExecutor = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<>(),
            r -> {
                Thread t = new Thread(r, "FP-Thread-" + sThreadNumber.getAndIncrement());
                t.setDaemon(true);
                return t;
            });
    private static volatile Handler sHandler;

    private ThreadUtil() {
    }

    public static Handler getUIHandler() {
        if (sHandler == null) {
            synchronized (ThreadUtil.class) {
                if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
            }
        }
        return sHandler;
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static ExecutorService executor() {
        return sExecutor;
    }

    /** Runs in the background pool. */
    public static void exec(Runnable r) {
        if (r != null) sExecutor.execute(r);
    }

    /** Runs at once when already on the UI thread, else posts it there. */
    public static void runOnUI(Runnable r) {
        runOnUI(r, false);
    }

    /** post true: always queued on the UI thread, even when called from it. */
    public static void runOnUI(Runnable r, boolean post) {
        if (r == null) return;
        if (!post && isUIThread()) {
            r.run();
        } else {
            getUIHandler().post(r);
        }
    }

    public static void runOnUI(Runnable r, long delayMillis) {
        if (r != null) getUIHandler().postDelayed(r, delayMillis);
    }

    /** A Runnable whose exceptions go to onException instead of being thrown. */
    public abstract static class CatchRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                catchRun();
            } catch (Exception e) {
                onException(e);
            }
        }

        public abstract void catchRun();

        /** Logs it; override to report it as well (call super to keep the log). */
        public void onException(Exception e) {
            FunLog.e("[ThreadUtil|CatchRunnable] run failed", e);
        }
    }
}
