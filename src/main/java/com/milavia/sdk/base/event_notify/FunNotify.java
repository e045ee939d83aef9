/*
 * Static broadcast of a key and a parameter map to every added listener, in the order they were
 * added, on the sender's thread.
 */
package com.milavia.sdk.base.event_notify;

import com.milavia.sdk.base.log.FunLog;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Process-wide notices by key, sent on the caller's thread to every added listener. */
public final class FunNotify {

    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    private FunNotify() {
    }

    public interface Listener {
        void onNotify(String key, Map<String, Object> params);
    }

    public static void add(Listener listener) {
        // addIfAbsent stops a listener from being added twice.
        if (listener != null) sListeners.addIfAbsent(listener);
    }

    public static void delete(Listener listener) {
        sListeners.remove(listener);
    }

    public static void SendEvent(String key, Map<String, Object> params) {
        // This loop walks a snapshot of the list, so a listener may add or delete during a send; a
        // listener that throws is logged and the others still run.
        for (Listener listener : sListeners) {
            try {
                listener.onNotify(key, params);
            } catch (Throwable e) {
                FunLog.e("[FunNotify|SendEvent] key: {0}", key, e);
            }
        }
    }
}
