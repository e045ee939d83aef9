// Stand-in for Google Sign-In's account picker page (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Picks the device's Google account at once and answers RESULT_OK with it; the ID token names the
 * requesting server client id. Without a client id the answer is RESULT_CANCELED.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_CLIENT_ID = "gms.signin.client_id";
    public static final String EXTRA_ID = "gms.signin.id";
    public static final String EXTRA_NAME = "gms.signin.name";
    public static final String EXTRA_EMAIL = "gms.signin.email";
    public static final String EXTRA_ID_TOKEN = "gms.signin.id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        if (clientId == null || clientId.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = String.valueOf(Math.abs((long) (getPackageName() + ":" + device).hashCode()));
        Intent answer = new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, "Google " + id)
                .putExtra(EXTRA_ID_TOKEN, "gid." + clientId + "." + id);
        if (getIntent().getBooleanExtra(EXTRA_EMAIL, false)) {
            answer.putExtra(EXTRA_EMAIL, id + "@gmail.example");
        }
        System.out.println("[SignInHubActivity] signed in " + id + " for " + clientId);
        setResult(RESULT_OK, answer);
        finish();
    }
}
