// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): FirebaseCrashlytics.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps and logs what it is given; sends nothing.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> log = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        print("log " + message);
    }

    public void setUserId(String identifier) {
        print("setUserId " + identifier);
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        print("setCustomKeys " + keysAndValues.keysAndValues);
    }

    public void recordException(Throwable throwable) {
        StringBuilder sb = new StringBuilder("recordException ").append(throwable);
        for (StackTraceElement frame : throwable.getStackTrace()) {
            sb.append(" | at ").append(frame);
        }
        print(sb.toString());
    }

    /** Every call it was handed, one a line, oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private synchronized void print(String line) {
        log.add(line);
        System.out.println("[FirebaseCrashlytics] " + line);
    }
}
