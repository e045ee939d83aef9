package com.milavia.sdk.base.utils;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Rate limits by key: getLimitTime(key, ms, count).isLegal() is true for at most count calls
 * within any ms window of that key.
 */
public final class LimitTimeUtil {

    private static final Map<String, LimitTime> sLimits = new HashMap<>();

    private LimitTimeUtil() {
    }

    /** The limiter of this key; the window and count given the first time stay. */
    public static synchronized LimitTime getLimitTime(String key, long windowMillis, int count) {
        LimitTime limit = sLimits.get(key);
        if (limit == null) {
            limit = new LimitTime(windowMillis, count);
            sLimits.put(key, limit);
        }
        return limit;
    }

    public static final class LimitTime {
        private final long mWindow;
        private final int mCount;
        private final ArrayDeque<Long> mTimes = new ArrayDeque<>();

        LimitTime(long windowMillis, int count) {
            mWindow = windowMillis;
            mCount = count;
        }

        /** Counts this call when it is allowed. */
        public synchronized boolean isLegal() {
            long now = SystemClock.elapsedRealtime();
            while (!mTimes.isEmpty() && now - mTimes.peekFirst() >= mWindow) {
                mTimes.pollFirst();
            }
            if (mTimes.size() >= mCount) return false;
            mTimes.addLast(now);
            return true;
        }
    }
}
