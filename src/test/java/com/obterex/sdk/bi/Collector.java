package com.obterex.sdk.bi;

import com.obterex.example.Host;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The event lines the stand-in collector received (read from the stand-in server's log). */
public final class Collector {
    private static final String PREFIX = "[tracking] log line ";

    private Collector() {
    }

    public static List<JSONObject> lines(Host host) {
        List<JSONObject> out = new ArrayList<>();
        for (String line : host.server.log()) {
            if (line.startsWith(PREFIX)) {
                try {
                    out.add(new JSONObject(line.substring(PREFIX.length())));
                } catch (Exception e) {
                    throw new IllegalStateException(line, e);
                }
            }
        }
        return out;
    }

    /** Lines whose "event" (or apm "event_name") is that name. */
    public static List<JSONObject> events(Host host, String name) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : lines(host)) {
            if (name.equals(line.optString("event", line.optString("event_name")))) {
                out.add(line);
            }
        }
        return out;
    }

    /** Runs the game (up to ms) until a received line matches; returns it or null. */
    public static JSONObject await(Host host, long ms, Predicate<JSONObject> match) {
        long end = System.currentTimeMillis() + ms;
        do {
            for (JSONObject line : lines(host)) {
                if (match.test(line)) {
                    return line;
                }
            }
            host.idle(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs the game (up to 20 s) until that many lines of the event were received; their count. */
    public static int awaitCount(Host host, String event, int count) {
        long end = System.currentTimeMillis() + 20000;
        while (events(host, event).size() < count && System.currentTimeMillis() < end) {
            host.idle(100);
        }
        return events(host, event).size();
    }

    public static JSONObject await(Host host, String event) {
        return await(host, 20000, l -> event.equals(l.optString("event", l.optString("event_name"))));
    }
}
