// Stand-in for the ishumei SmAntiFraud SDK (device profile -> device token); the token is made from the device's inputs.
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.ishumei.smantifraud.common.ContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SmAntiFraud {
    private static IServerSmidCallback sCallback;

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String url;
        private String confUrl;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String deviceToken);

        void onError(int errorCode);
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        sCallback = callback;
    }

    /** Makes the device token and hands it to the registered callback on the main thread. */
    public static void create(Context context, SmOption option) {
        if (context != null) {
            ContextHolder.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        Context ctx = ContextHolder.getContext();
        String androidId = ctx == null ? "" : Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String pkg = ctx == null ? "" : ctx.getPackageName();
        String token = "SM" + sha256(option.organization + "|" + option.appId + "|" + androidId + "|" + pkg + "|"
                + Build.MANUFACTURER + "|" + Build.MODEL);
        Log.d("SmAntiFraud", "create org=" + option.organization + " appId=" + option.appId + " url=" + option.url
                + " confUrl=" + option.confUrl + " publicKey=" + (option.publicKey == null ? 0 : option.publicKey.length())
                + " chars -> token " + token);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sCallback != null) {
                sCallback.onSuccess(token);
            }
        });
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
