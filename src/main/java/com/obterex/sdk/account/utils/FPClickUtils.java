package com.obterex.sdk.account.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated presses. Each window length keeps its own last accepted press, so the 3 s send-code
 * guard and the 1 s login guard do not swallow each other's presses.
 */
public final class FPClickUtils {

    private static final long DEFAULT_INTERVAL = 500;
    private static final Map<Long, Long> LAST_CLICK = new HashMap<>();

    private FPClickUtils() {
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * True when a press was accepted less than ms ago; otherwise this press is recorded and false
     * comes back.
     */
    public static synchronized boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(ms);
        if (last != null && now - last < ms) {
            return true;
        }
        LAST_CLICK.put(ms, now);
        return false;
    }
}
