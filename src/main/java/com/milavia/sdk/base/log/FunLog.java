package com.milavia.sdk.base.log;

import android.util.Log;

/**
 * SDK log through android.util.Log. Messages take {0}-style arguments; a trailing Throwable is
 * logged with its stack trace. A message without placeholders followed by further arguments is
 * read as the tag-first form: the first string is the tag, the rest the message.
 */
public final class FunLog {

    public static final String TAG = "F+Sdk";

    /** The last of setLogEnable and setDebugConfig decides. */
    private static volatile boolean sLogEnable = false;
    /** Set by setDebugConfig (BI test app present or not); null until then. */
    private static volatile Boolean sConfigDebug = null;

    private FunLog() {
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void setDebugConfig(boolean debug) {
        sConfigDebug = debug;
        sLogEnable = debug;
    }

    public static Boolean isConfigDebug() {
        return sConfigDebug;
    }

    public static void logVersion(String module, String fpxVersion, String sdkVersion, String gcid) {
        Log.i(TAG, "[" + module + "] fpx_version: " + fpxVersion + ", sdk_version: " + sdkVersion + ", gcid: " + gcid);
    }

    public static void v(String msg, Object... args) {
        if (isLogEnable()) print(Log.VERBOSE, msg, args);
    }

    public static void d(String msg, Object... args) {
        if (isLogEnable()) print(Log.DEBUG, msg, args);
    }

    public static void i(String msg, Object... args) {
        if (isLogEnable()) print(Log.INFO, msg, args);
    }

    /** Warnings and errors are always written. */
    public static void w(String msg, Object... args) {
        print(Log.WARN, msg, args);
    }

    public static void e(String msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    private static void print(int level, String msg, Object... args) {
        Throwable tr = null;
        int count = args == null ? 0 : args.length;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            tr = (Throwable) args[count - 1];
            count--;
        }
        String tag = TAG;
        String text;
        if (msg != null && count > 0 && msg.indexOf('{') < 0) {
            // Tag-first form: FunLog.i("tag", "message"[, more...])
            tag = msg;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i > 0) sb.append(' ');
                sb.append(args[i]);
            }
            text = sb.toString();
        } else {
            text = format(msg, args);
        }
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag, text);
    }

    /** Replaces each {n} by String.valueOf(args[n]); unknown indexes stay as written. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) return "null";
        if (args == null || args.length == 0 || pattern.indexOf('{') < 0) return pattern;
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int i = 0;
        int n = pattern.length();
        while (i < n) {
            char c = pattern.charAt(i);
            if (c == '{') {
                int end = pattern.indexOf('}', i + 1);
                if (end > i + 1) {
                    try {
                        int idx = Integer.parseInt(pattern.substring(i + 1, end).trim());
                        if (idx >= 0 && idx < args.length) {
                            sb.append(args[idx]);
                            i = end + 1;
                            continue;
                        }
                    } catch (NumberFormatException ignore) {
                        // not an argument placeholder
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
