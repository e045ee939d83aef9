// Stand-in for VK ID (com.vk.id:vkid): VKID.
package com.vk.id;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;

import com.vk.id.auth.VKIDAuthParams;

/**
 * Authorizes at once, without the VK app or page, as the VK user of this device and app. Tests may
 * make the next authorization a user cancel.
 */
public class VKID {
    public static boolean logsEnabled;
    private static boolean cancelNext;

    private final Context context;

    public interface AuthCallback {
        void onSuccess(AccessToken accessToken);

        void onFail(VKIDAuthFail fail);
    }

    public VKID(Context context) {
        this.context = context;
    }

    /** Test hook: the next authorization is cancelled by the user. */
    public static void cancelNextAuth() {
        cancelNext = true;
    }

    public void authorize(LifecycleOwner lifecycleOwner, AuthCallback callback, VKIDAuthParams params) {
        boolean cancel = cancelNext;
        cancelNext = false;
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        long userId = Math.abs((long) (context.getPackageName() + ":" + device).hashCode());
        if (logsEnabled) {
            System.out.println("[VKID] authorize " + (cancel ? "cancelled" : "user " + userId));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                callback.onFail(new VKIDAuthFail.Canceled("User canceled auth"));
            } else {
                callback.onSuccess(new AccessToken("vk." + userId, userId,
                        new VKIDUser("VK", String.valueOf(userId), "79" + String.format("%09d", userId % 1_000_000_000L), userId + "@vk.example")));
            }
        });
    }
}
