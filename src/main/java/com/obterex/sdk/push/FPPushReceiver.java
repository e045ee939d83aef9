/*
 * Handles the custom local-push broadcast. It logs the arrival for analytics and hands any
 * notification_data JSON to FPPushLifecycle as an arrival. Only when the app is in the background
 * does it build a launch PendingIntent carrying that JSON and ask FPPushInternal to post a
 * notification, falling back to the app label for a missing title. Any exception while doing this
 * is logged and swallowed.
 */
package com.obterex.sdk.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.push.bi.BIManager;
import com.obterex.sdk.push.data.FPNotificationCallbackData;

/**
 * 自定义gcm通知广播
 */
public class FPPushReceiver extends BroadcastReceiver {

    /**
     * Incremented for every notification so each PendingIntent gets its own request code; Android
     * treats PendingIntents with equal request codes and equal intents as the same, so
     * FLAG_UPDATE_CURRENT would otherwise overwrite the extras of an earlier notification. Starts
     * at 0 in each process.
     */
    private static int REQUEST_CODE;

    @Override
    public void onReceive(Context context, Intent intent) {
        FunLog.i("NotificationReceiver onReceive !");

        String action = intent.getAction();
        // Any other action is ignored before the extras are read.
        if (!"com.obterex.local.push.action".equals(action)) { //判断这个广播是否为我们需要自定义的广播
            FunLog.i("NotificationReceiver: action not match:" + action);
            return;
        }
        Bundle b = intent.getExtras();
        if (b != null) {
            try {
                String title = b.getString("title");
                // Tracked before any other check, with the raw title, so arrival counts include
                // broadcasts that end up not shown.
                BIManager.getInstance().pushReceiver(title);
                String notificationData = b.getString("notification_data");
                if (!TextUtils.isEmpty(notificationData)) {
                    FPNotificationCallbackData data = new FPNotificationCallbackData(FunJson.toJObject(notificationData), false);
                    // Delivered to the listener even when the app is in the foreground, where no
                    // notification is posted.
                    FPPushLifecycle.getInstance().setData(data);
                }

                if (FunSdk.isAppInForeground()) {
                    FunLog.i("isAppInForeground: true, don't show notification");
                    return;
                }

                String pn = b.getString("package");
                PackageManager packageManager = context.getPackageManager();
                if (TextUtils.isEmpty(pn)) {
                    FunLog.e("NotificationReceiver onReceive 'package' is empty, not show notification !");
                    return;
                }

                // The package's launcher activity is opened on tap, and the JSON is attached as
                // the notification_data extra only when present.
                Intent notificationIntent = packageManager.getLaunchIntentForPackage(pn);
                if (notificationIntent != null) {
                    if (!TextUtils.isEmpty(notificationData)) {
                        notificationIntent.putExtra("notification_data", notificationData);
                    }
                }
                PendingIntent pendingIntent;
                // FLAG_IMMUTABLE exists only from API 23, so older versions pass
                // FLAG_UPDATE_CURRENT alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE++, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE++, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (TextUtils.isEmpty(title)) {
                    // A labelRes of 0 means the label is a literal string, read through
                    // PackageManager; a positive id is resolved as a string resource; otherwise
                    // the title stays empty.
                    int labelRes = context.getApplicationInfo().labelRes;
                    if (labelRes == 0) {
                        title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
                    } else if (labelRes > 0) {
                        title = context.getString(labelRes);
                    }
                }
                // Missing extras default to empty strings for the subtitle, message, sound and
                // image.
                FPPushInternal.createNotification(context, pendingIntent, title, b.getString("sub_title", ""),
                        b.getString("message", ""), b.getString("soundName", ""),
                        b.getString("imageUrl", ""));

            } catch (Exception e) {
                FunLog.e("FPPushReceiver createNotification fail", e);
            }

        }
    }

}
