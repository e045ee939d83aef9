package com.obterex.sdk.fpx.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obterex.example.Host;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The example game started for a push test (each test class runs in its own JVM, so the SDK's
 * singletons start fresh): the game activity, the stand-in server and the game's callbacks.
 */
final class PushHost {

    final Host host;
    final Context app;

    private PushHost(Host host, Context app) {
        this.host = host;
        this.app = app;
    }

    static PushHost start() throws Exception {
        return new PushHost(Host.startAgreed(), RuntimeEnvironment.getApplication());
    }

    /**
     * Delivers a broadcast PendingIntent (an alarm's) as the system does: to each receiver that
     * the manifest gives for its intent.
     */
    void deliver(PendingIntent operation) throws Exception {
        Intent intent = shadowOf(operation).getSavedIntent();
        if (Host.broadcast(intent) == 0) throw new AssertionError("no receiver for " + intent);
        host.idle(100);
    }

    void stop() {
        host.stop();
    }

    static Map<String, Object> params(String json) throws Exception {
        return Host.toMap(new JSONObject(json));
    }

    /** The stand-in server's lines that start with prefix. */
    List<String> serverLines(String prefix) {
        List<String> out = new ArrayList<>();
        for (String line : host.server.log()) {
            if (line.startsWith(prefix)) out.add(line);
        }
        return out;
    }

    /** How many push/function callbacks the game got. */
    int count(String function) {
        int n = 0;
        for (String line : host.callbacks()) {
            if (line.startsWith("push " + function + " ")) n++;
        }
        return n;
    }

    /** The n-th (from 0) push/function callback, waiting up to 5 s for it; null if none came. */
    JSONObject callback(String function, int n) throws Exception {
        return host.awaitCallback("push", function, n + 1, 5000);
    }
}
