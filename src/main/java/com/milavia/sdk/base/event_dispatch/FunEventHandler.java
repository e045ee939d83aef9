/*
 * An instance-level event bus. buildEvent makes a FunEvent bound to this handler, the caller sets
 * its tag and values, and FunEvent.post hands it back to post, which calls each listener
 * synchronously on the posting thread. Listeners are kept in a copy-on-write list, so a register
 * or unregister call during a post does not change the delivery in progress.
 */
package com.milavia.sdk.base.event_dispatch;

import com.milavia.sdk.base.log.FunLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small event bus: events built here are posted to every registered listener, in registration
 * order, on the posting thread.
 */
public class FunEventHandler {

    private final List<FunEventListener> mListeners = new CopyOnWriteArrayList<>();

    public interface FunEventListener {
        void onFunEventReceive(FunEvent event);
    }

    public void register(FunEventListener listener) {
        // Duplicates are refused, so a listener registered twice still gets each event once.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregister(FunEventListener listener) {
        mListeners.remove(listener);
    }

    public FunEvent buildEvent() {
        return new FunEvent(this);
    }

    void post(FunEvent event) {
        for (FunEventListener listener : new ArrayList<>(mListeners)) {
            // A listener that throws is logged with the event's tag, and the remaining listeners
            // still receive the event.
            try {
                listener.onFunEventReceive(event);
            } catch (Throwable e) {
                FunLog.e("[FunEventHandler|post] tag: {0}", event.tag(), e);
            }
        }
    }

    /** A tag and its values. */
    public static final class FunEvent {
        private final FunEventHandler mHandler;
        private final Map<String, Object> mData = new HashMap<>();
        /**
         * Empty by default, and setTag maps null to empty, so tag() never returns null.
         */
        private String mTag = "";

        FunEvent(FunEventHandler handler) {
            mHandler = handler;
        }

        public FunEvent setTag(String tag) {
            mTag = tag == null ? "" : tag;
            return this;
        }

        public FunEvent put(String key, Object value) {
            mData.put(key, value);
            return this;
        }

        public FunEvent putAll(Map<String, ?> data) {
            if (data != null) mData.putAll(data);
            return this;
        }

        public String tag() {
            return mTag;
        }

        public Object getVal(String key) {
            return mData.get(key);
        }

        public Map<String, Object> data() {
            // Returns the live map, not a copy, so changes made through it alter the event.
            return mData;
        }

        public void post() {
            mHandler.post(this);
        }
    }
}
