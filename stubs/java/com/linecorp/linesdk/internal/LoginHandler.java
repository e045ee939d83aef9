// Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk): LoginHandler.
package com.linecorp.linesdk.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginListener;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in at once, without the LINE app or page, as the LINE user of this device for the channel;
 * the result goes to the listeners. Tests may make the next login a user cancel.
 */
public class LoginHandler {
    private static boolean cancelNext;

    private final List<LoginListener> listeners = new ArrayList<>();

    /** Test hook: the next login is cancelled by the user. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void performLogin(Activity activity, boolean onlyWebLogin, String channelId, LineAuthenticationParams params) {
        LineLoginResult result;
        if (cancelNext) {
            cancelNext = false;
            result = LineLoginResult.error(LineApiResponseCode.CANCEL, new LineApiError("cancelled by the user"));
        } else if (channelId == null || channelId.isEmpty()) {
            result = LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("no channel id"));
        } else {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String userId = "U" + Integer.toHexString((channelId + ":" + device).hashCode());
            result = LineLoginResult.success(new LineProfile(userId, "LINE " + userId),
                    new LineCredential(new LineAccessToken("line." + channelId + "." + userId)));
        }
        System.out.println("[LoginHandler] performLogin " + channelId + " " + params.getScopes() + ": " + result.getResponseCode());
        List<LoginListener> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (LoginListener l : targets) {
                if (result.isSuccess()) {
                    l.onLoginSuccess(result);
                } else {
                    l.onLoginFailure(result);
                }
            }
        });
    }
}
