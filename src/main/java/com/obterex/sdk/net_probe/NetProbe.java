/*
 * Runs periodic native network probes of registered IP addresses and delivers their ping and
 * trace-route results on the main thread. Every public static method returns at once on API 34 and
 * above. Add, clear and destroy requests are posted to a main-looper Handler, which stores
 * addresses by id in sCurrentAddr and hands them to the native library. Once probing is enabled
 * and at least one address is stored, a delayed message re-probes every stored address each
 * interval. Native results are posted back and matched to their Addr by id.
 */
package com.obterex.sdk.net_probe;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public final class NetProbe {
    private static final String TAG = "NetProbe";

    @Keep
    public static class Addr {
        /**
         * Shared by all instances, so each Addr gets a distinct id in creation order, starting at
         * 0; native results carry this id back.
         */
        private static final AtomicInteger sCounter = new AtomicInteger();
        public final int id;
        public final String ip;
        public final int port;

        public Addr(@NonNull String ip, int port) {
            this.id = sCounter.getAndIncrement();
            this.ip = ip;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Addr addr = (Addr) o;
            // Compares only ip and port, so two Addr objects for the same endpoint are equal even
            // though their ids differ; hashCode uses the same two fields.
            return port == addr.port && Objects.equals(ip, addr.ip);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ip, port);
        }

        @NonNull
        @Override
        public String toString() {
            return "Addr{" +
                    "id=" + id +
                    ", ip='" + ip + '\'' +
                    ", port=" + port +
                    '}';
        }
    }

    @Keep
    public interface PingCallback {
        @UiThread
        void onBack(@NonNull Addr addr, int latency);
    }

    @Keep
    public interface TraceRouteCallback {
        @UiThread
        void onBack(@NonNull Addr addr, @NonNull String data);
    }

    static {
        //from libNetProbe.so; without it the class still loads (on API 34+ nothing native runs)
        try {
            System.loadLibrary("NetProbe");
        } catch (Throwable e) {
            Log.w(TAG, "libNetProbe.so not loaded", e);
        }
        Version.print();
    }

    private static boolean sEnabled;
    /**
     * Set once startRun has started the native service and queued the first run; only destroyImpl
     * resets it.
     */
    private static boolean sRunning;
    /**
     * Addresses being probed, keyed by Addr.id; a native result whose id is no longer here is
     * dropped.
     */
    private static final SparseArray<Addr> sCurrentAddr = new SparseArray<>();
    private static TraceRouteCallback sTraceRouteCallback;
    private static PingCallback sPingCallback;

    /**
     * Bound to the main looper, so posted requests and the periodic run execute one at a time on
     * the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == WHAT__EXEC_TASKS) {
                execTasks();
            }
        }
    };

    private static final int WHAT__EXEC_TASKS = 1;
    /**
     * Seconds between probe runs, 300 by default.
     */
    private static int sInterval = 60 * 5;

    public static void setEnabled(boolean enabled) {
        if (isBlockList()) return;
        sEnabled = enabled;
        startRun();
    }

    public static void setInterval(int interval) {
        if (isBlockList()) return;
        // Values below 60 are raised to 60, e.g. setInterval(30) stores 60, which delayTask turns
        // into a 60000 ms delay once it next schedules a run.
        sInterval = Math.max(interval, 60);
    }

    public static void setTraceRouteCallback(@NonNull TraceRouteCallback callback) {
        if (isBlockList()) return;
        sTraceRouteCallback = callback;
    }

    public static void setPingCallback(@NonNull PingCallback callback) {
        if (isBlockList()) return;
        sPingCallback = callback;
    }

    public static void addIPAddr(@NonNull Addr addr) {
        if (isBlockList()) return;
        Log.d(TAG, "addIPAddr.ip: " + addr.ip);
        sHandler.post(() -> addIPAddrImpl(addr));
    }

    public static void addIPAddr(@NonNull Collection<Addr> addresses) {
        if (isBlockList()) return;
        sHandler.post(() -> addIPAddrImpl(addresses));
    }

    public static void clearIPAddr() {
        if (isBlockList()) return;
        Log.d(TAG, "clearIPAddr");
        sHandler.post(NetProbe::clearIPAddrImpl);
    }

    public static void destroy() {
        if (isBlockList()) return;
        Log.d(TAG, "destroy");
        sHandler.post(NetProbe::destroyImpl);
    }


    private static boolean isBlockList() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    private static void initialize() {
        // Only the first call sets up the native side; addIPAddrImpl calls this for every address,
        // so later calls stop here.
        if (jniIsInitialize()) return;
        jniInstantiate();
        Log.d(TAG, "libNetProbe.so version: " + jniVersion());
        jniSetMagicNum(32);
        // A failure in these three settings is only logged, so the callbacks below are still
        // registered; a failure outside this block reaches the caller.
        try {
            jniDisableNetLog();
            jniEnableIPV6(true);
            jniSetErrorLogMode();
        } catch (Throwable e) {
            Log.w(TAG, "NetProbe.initialize error", e);
        }
        jniSetPingCallback();
        jniSetTraceRouteCallback();
    }

    private static void addIPAddrImpl(@NonNull Addr addr) {
        initialize();
        // An endpoint already stored is not pinged, traced or added again, but startRun is still
        // tried, so adding the first address can start the loop after setEnabled(true).
        if (checkIsNewAddr(addr)) {
            sCurrentAddr.put(addr.id, addr);
            jniPing(addr.ip, addr.id);
            jniTraceRoute(addr.ip, addr.id);
            jniAddIPAddr(addr.ip, addr.port);
        }
        startRun();
    }

    private static boolean checkIsNewAddr(@NonNull Addr value) {
        // Linear scan by equals rather than a key lookup, because equal endpoints can carry
        // different ids.
        for (int i = 0; i < sCurrentAddr.size(); i++) {
            Addr addr = sCurrentAddr.valueAt(i);
            if (value.equals(addr)) {
                return false;
            }
        }
        return true;
    }

    private static void addIPAddrImpl(@NonNull Collection<Addr> addresses) {
        for (Addr addr : addresses) {
            addIPAddrImpl(addr);
        }
    }

    /**
     * Starts only when enabled, not yet running and holding at least one address; both setEnabled
     * and addIPAddrImpl call it, so whichever condition is met last starts the loop.
     */
    private static void startRun() {
        if (!sEnabled) return;
        if (sRunning) return;
        if (sCurrentAddr.size() == 0) return;
        jniStartService();
        delayTask();
        sRunning = true;
    }

    private static void clearIPAddrImpl() {
        // Later results for the removed ids find no Addr and are dropped, while the periodic run
        // keeps rescheduling itself on the empty store.
        sCurrentAddr.clear();
        jniClearIPAddr();
    }

    private static void destroyImpl() {
        sEnabled = false;
        sCurrentAddr.clear();
        sPingCallback = null;
        sTraceRouteCallback = null;
        // Dropping the pending run stops execTasks after teardown; resetting sRunning lets a later
        // enable plus add start the loop again.
        sHandler.removeMessages(WHAT__EXEC_TASKS);
        jniDestroy();
        sRunning = false;
    }

    private static void delayTask() {
        if (!sEnabled) return;
        // Removing first keeps at most one run queued; the L suffix makes the product a long, so
        // 300 seconds gives 300000 ms without int overflow.
        sHandler.removeMessages(WHAT__EXEC_TASKS);
        sHandler.sendEmptyMessageDelayed(WHAT__EXEC_TASKS, sInterval * 1000L);
    }

    private static void execTasks() {
        // With nothing stored, only the next run is scheduled, which keeps the loop alive until
        // addresses arrive.
        if (sCurrentAddr.size() == 0) {
            delayTask();
            return;
        }
        // The store is cleared before re-adding because addIPAddrImpl skips endpoints it already
        // holds; the same Addr objects, with the same ids, go back in and are pinged and traced
        // again.
        SparseArray<Addr> execAddr = sCurrentAddr.clone();
        sCurrentAddr.clear();
        for (int i = 0; i < execAddr.size(); i++) {
            addIPAddrImpl(execAddr.valueAt(i));
        }
        delayTask();
    }

    @UiThread
    private static void handleTraceRouteDataImpl(@Nullable String data, int id) {
        if (sTraceRouteCallback == null) return;
        Addr addr = sCurrentAddr.get(id);
        if (addr == null) return;
        // Null data becomes an empty string and every backslash is removed, e.g. {\"ttl\":3} is
        // passed on as {"ttl":3}.
        sTraceRouteCallback.onBack(addr, fixNull(data).replace("\\", ""));
    }

    @UiThread
    private static void handlePingDataImpl(@SuppressWarnings("unused") @Nullable String ip, int latency, int id) {
        if (sPingCallback == null) return;
        Addr addr = sCurrentAddr.get(id);
        if (addr == null) return;
        sPingCallback.onBack(addr, latency);
    }

    @Keep
    private static void onNativeTraceRouteCallback(@Nullable String data, int id) {
        // Posting moves delivery onto the main thread that the @UiThread callbacks expect, queued
        // behind any pending add, clear or destroy request.
        sHandler.post(() -> handleTraceRouteDataImpl(data, id));
    }

    @Keep
    private static void onNativePingCallback(@Nullable String ip, int latency, int id) {
        sHandler.post(() -> handlePingDataImpl(ip, latency, id));
    }

    @NonNull
    private static String fixNull(@Nullable String str) {
        if (str == null) return "";
        return str;
    }

    //~~~~~Native Begin~~~~~
    private static native void jniDestroy();

    private static native boolean jniIsInitialize();

    private static native void jniInstantiate();

    private static native void jniClearIPAddr();

    private static native void jniSetMagicNum(int magicNum);

    private static native void jniDisableNetLog();

    private static native String jniVersion();

    private static native void jniEnableIPV6(boolean enable);

    private static native void jniSetTraceRouteCallback();

    private static native void jniSetPingCallback();

    private static native void jniSetErrorLogMode();

    private static native void jniAddIPAddr(String ip, int port);

    private static native void jniStartService();

    private static native int jniPing(String ip, int id);

    private static native int jniTraceRoute(String ip, int id);
    //~~~~~Native End~~~~~

}
