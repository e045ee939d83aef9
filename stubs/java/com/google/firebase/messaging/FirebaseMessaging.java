// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): FirebaseMessaging.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Hands out this app's device token, made from its package name, so it stays the same across runs.
 */
public class FirebaseMessaging {

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    public Task<String> getToken() {
        String pkg = app.getApplicationContext().getPackageName();
        return Tasks.forResult("fcm-" + UUID.nameUUIDFromBytes(pkg.getBytes(StandardCharsets.UTF_8)));
    }
}
