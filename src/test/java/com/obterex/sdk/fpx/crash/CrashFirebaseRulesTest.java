/*
 * Checks the message rules of CrashFirebase.recordException without booting the app. log_message
 * takes over from name and reason. A JSON stack list becomes the frames of a java.lang.Exception.
 * Stack text that is not a JSON list is appended to the message of a java.lang.Throwable. Each
 * case reads the newest Crashlytics log line.
 */
package com.obterex.sdk.fpx.crash;

import static org.junit.Assert.assertEquals;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The report rules of CrashFirebase.recordException: which fields win and how stack text is read. */
@RunWith(RobolectricTestRunner.class)
public class CrashFirebaseRulesTest {

    /**
     * Pairs the arguments into a map as key then value, calls recordException, and returns the
     * newest Crashlytics log line, or null if the log is empty. An odd number of arguments throws
     * on the missing value.
     */
    private static String record(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        CrashFirebase.getInstance().recordException(map);
        List<String> log = FirebaseCrashlytics.getInstance().log();
        return log.isEmpty() ? null : log.get(log.size() - 1);
    }

    @Test
    public void logMessageWinsAndStackTextIsReadOrKept() throws Exception {
        String plain = record("log_message", "plain", "name", "NPE", "reason", "r");
        // Only the text before the first " | " frame separator is compared, because the input does
        // not fix the frames that follow.
        assertEquals("recordException java.lang.Throwable: plain", plain.substring(0, plain.indexOf(" | ")));
        assertEquals("recordException java.lang.Exception: E:r | at A.b(A.java:1) | at C.d(C.java:2)",
                record("name", "E", "reason", "r", "stackTrace",
                        new JSONArray("[{\"class\":\"A\",\"method\":\"b\",\"file\":\"A.java\",\"line\":1},{\"class\":\"C\",\"method\":\"d\",\"file\":\"C.java\",\"line\":2}]")));
        // stack text that is no JSON list stays in the message, with no frames of its own
        String kept = record("name", "E", "reason", "r", "stackTrace", "at Game.run line 12");
        assertEquals("recordException java.lang.Throwable: E:r\nstackTrace:at Game.run line 12", kept.substring(0, kept.indexOf(" | ")));
    }
}
