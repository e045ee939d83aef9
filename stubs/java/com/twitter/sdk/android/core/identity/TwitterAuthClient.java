// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core): TwitterAuthClient.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Authorizes at once, without the Twitter app or page, as the Twitter user of this device for the
 * consumer key. Tests may make the next authorization a user cancel.
 */
public class TwitterAuthClient {
    private static boolean cancelNext;

    private final TwitterAuthConfig authConfig;

    public TwitterAuthClient() {
        authConfig = Twitter.getInstance().getAuthConfig();
    }

    /** Test hook: the next authorization is cancelled by the user. */
    public static void cancelNextAuthorize() {
        cancelNext = true;
    }

    public int getRequestCode() {
        return 140;
    }

    /**
     * The result is posted straight to the main looper, with no Twitter app or browser page.
     * Twitter Kit instead starts an authorization activity and finishes only through
     * onActivityResult.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        boolean cancel = cancelNext;
        cancelNext = false;
        String key = authConfig == null ? null : authConfig.getConsumerKey();
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("[TwitterAuthClient] authorize " + key + (cancel ? ": cancelled" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                callback.failure(new TwitterException("Authorization failed, request was canceled."));
            } else if (key == null || key.isEmpty() || authConfig.getConsumerSecret() == null || authConfig.getConsumerSecret().isEmpty()) {
                callback.failure(new TwitterException("Authorize failed: no consumer key or secret"));
            } else {
                long userId = Math.abs((long) (key + ":" + device).hashCode());
                TwitterAuthToken token = new TwitterAuthToken("tw." + userId + "." + key, "tws." + userId);
                callback.success(new Result<>(new TwitterSession(token, userId, "tw_" + userId)));
            }
        });
    }

    public void cancelAuthorize() {
    }

    /**
     * The result is ignored here because authorize has already finished on its own; Twitter Kit
     * hands the result to the pending authorization.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
