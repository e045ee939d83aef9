// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login): LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Logs in at once, without the Facebook app or page, as the Facebook user of this device and app;
 * the result goes to the last registered callback. Tests may make the next login a user cancel.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static boolean cancelNext;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next login is cancelled by the user. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        boolean cancel = cancelNext;
        cancelNext = false;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = String.valueOf(Math.abs((long) (activity.getPackageName() + ":" + device).hashCode()));
        System.out.println("[LoginManager] logIn " + permissions + (cancel ? ": cancelled" : ": user " + userId));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            if (cancel) {
                target.onCancel();
                return;
            }
            AccessToken token = new AccessToken("fb." + userId + "." + System.currentTimeMillis(), userId, System.currentTimeMillis() + 3600_000L);
            AccessToken.setCurrentAccessToken(token);
            target.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
