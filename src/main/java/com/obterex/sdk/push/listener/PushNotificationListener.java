/*
 * Callbacks the game implements; FPPushLifecycle calls the first on push arrival and the second on
 * a notification tap.
 */
package com.obterex.sdk.push.listener;

import com.obterex.sdk.push.data.FPNotificationCallbackData;

public interface PushNotificationListener {

    /**
     * 收到推送的时候回调.
     */
    void onNotificationReceiver(FPNotificationCallbackData data);

    /**
     * 用户点击通知的时候回调.
     */
    void onClickNotification(FPNotificationCallbackData data);
}
