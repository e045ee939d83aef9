package com.obterex.sdk.bi.component;

import android.os.Handler;
import android.os.Looper;

import com.obterex.sdk.bi.FPLogAgentConfig;
import com.obterex.sdk.bi.FunLogAgent;

/**
 * Sends "heart_beat" every getLogAgentHeartbeatInterval() ms on the main thread while started.
 * Starting again replaces the running timer, so there is never more than one.
 */
public class HeartBeatInternal {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            long interval = interval();
            if (interval <= 0) {
                return;
            }
            BaseComponent.getInstance().traceEvent("heart_beat", "core", null, null);
            handler.postDelayed(this, interval);
        }
    };

    private static class InstanceImpl {
        private static final HeartBeatInternal mInstance = new HeartBeatInternal();
    }

    public static HeartBeatInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private HeartBeatInternal() {
    }

    /**
     * immediately: beat now (session start), else first beat after one interval (resume).
     */
    public void start(boolean immediately) {
        handler.removeCallbacks(beat);
        long interval = interval();
        if (interval <= 0) {
            return;
        }
        if (immediately) {
            handler.post(beat);
        } else {
            handler.postDelayed(beat, interval);
        }
    }

    public void stop() {
        handler.removeCallbacks(beat);
    }

    private long interval() {
        FPLogAgentConfig config = FunLogAgent.getInstance().getConfig();
        return config == null ? 0 : config.getLogAgentHeartbeatInterval();
    }
}
