/*
 * Keeps process-wide SDK state in static fields: the application context, a weak reference to the
 * current activity, the BI receiver and a foreground flag. The host forwards its activity's
 * lifecycle to the on* methods, and each one updates that state where it applies and then passes
 * the event through dispatch to every registered callback. onCreated records the activity, and
 * getAppContext falls back to that activity when setAppContext was never called. A callback is
 * registered and unregistered with the same key object.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.interfaces.BIInterface;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application context and the current (game) activity, and hands the activity
 * lifecycle that the host forwards to every callback registered by key.
 */
public final class FunSdk {

    /**
     * Filled from an activity only while it is still null; an explicit setAppContext call replaces
     * it.
     */
    private static Context sAppContext;
    /**
     * Weak so a finished activity is not kept alive here; it starts as an empty reference, so
     * getActivity returns null before onCreated instead of throwing.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static BIInterface sBiInterface;
    /**
     * volatile so a read on another thread sees the latest lifecycle write.
     */
    private static volatile boolean sForeground = false;
    /** Registration order is dispatch order; a key registered again replaces its callback. */
    private static final Map<Object, FunLifecycle.ILifecycleCallback> sCallbacks = new LinkedHashMap<>();

    private FunSdk() {
    }

    /** Keeps the BI receiver (may be null: BI records are then dropped). */
    public static void init(BIInterface biInterface) {
        sBiInterface = biInterface;
    }

    public static BIInterface getBiInterface() {
        return sBiInterface;
    }

    public static void setAppContext(Context context) {
        if (context == null) return;
        // Prefers the application context; if getApplicationContext returns null, the given
        // context is kept instead.
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        // When nothing has set the context yet, it is derived from the current activity; the
        // result is null when neither exists.
        if (sAppContext == null) {
            Activity activity = getActivity();
            if (activity != null) setAppContext(activity);
        }
        return sAppContext;
    }

    public static void setActivity(Activity activity) {
        // A new reference each time, so passing null clears the activity.
        sActivity = new WeakReference<>(activity);
        if (activity != null && sAppContext == null) setAppContext(activity);
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    public static void setLogEnable(boolean enable) {
        FunLog.setLogEnable(enable);
    }

    public static boolean getLogEnable() {
        return FunLog.isLogEnable();
    }

    /** True between the activity's start and its stop. */
    public static boolean isAppInForeground() {
        return sForeground;
    }

    public static void registerLifecycleCallback(Object key, FunLifecycle.ILifecycleCallback callback) {
        // A null key or callback is ignored without error.
        if (key == null || callback == null) return;
        // Locked because dispatch copies the values under the same lock.
        synchronized (sCallbacks) {
            sCallbacks.put(key, callback);
        }
    }

    public static void unregisterLifecycleCallback(Object key) {
        if (key == null) return;
        synchronized (sCallbacks) {
            sCallbacks.remove(key);
        }
    }

    public static void onCreated(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
        // The activity is stored before the callbacks run, so they can read it through
        // getActivity.
        dispatch("onCreated", c -> c.onCreated(savedInstanceState));
    }

    public static void onStarted() {
        sForeground = true;
        dispatch("onStarted", FunLifecycle.ILifecycleCallback::onStarted);
    }

    public static void onRestarted() {
        dispatch("onRestarted", FunLifecycle.ILifecycleCallback::onRestarted);
    }

    public static void onResumed() {
        // Set here as well, so a resume alone also marks the app as in the foreground.
        sForeground = true;
        dispatch("onResumed", FunLifecycle.ILifecycleCallback::onResumed);
    }

    public static void onPaused() {
        // Pausing leaves the foreground flag unchanged; only stop and destroy clear it.
        dispatch("onPaused", FunLifecycle.ILifecycleCallback::onPaused);
    }

    public static void onStopped() {
        sForeground = false;
        dispatch("onStopped", FunLifecycle.ILifecycleCallback::onStopped);
    }

    public static void onDestroyed() {
        sForeground = false;
        dispatch("onDestroyed", FunLifecycle.ILifecycleCallback::onDestroyed);
    }

    public static void onNewIntent(Intent intent) {
        dispatch("onNewIntent", c -> c.onNewIntent(intent));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatch("onActivityResult", c -> c.onActivityResult(requestCode, resultCode, data));
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        dispatch("onRequestPermissionResult", c -> c.onRequestPermissionResult(requestCode, permissions, grantResults));
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        dispatch("onConfigurationChanged", c -> c.onConfigurationChanged(newConfig));
    }

    private interface Event {
        void send(FunLifecycle.ILifecycleCallback callback);
    }

    /** Works on a copy, so a callback may (un)register while it runs; one failure stops no other. */
    private static void dispatch(String name, Event event) {
        List<FunLifecycle.ILifecycleCallback> callbacks;
        synchronized (sCallbacks) {
            // The copy is taken under the lock, and the callbacks run after it is released, so a
            // callback that registers or unregisters does not change the current round.
            callbacks = new ArrayList<>(sCallbacks.values());
        }
        for (FunLifecycle.ILifecycleCallback callback : callbacks) {
            try {
                // Example: with A, B and C registered in that order, if B throws, the error is
                // logged with B's class name and C still gets the event.
                event.send(callback);
            } catch (Throwable e) {
                FunLog.e("[FunSdk|{0}] {1} failed", name, callback.getClass().getName(), e);
            }
        }
    }
}
