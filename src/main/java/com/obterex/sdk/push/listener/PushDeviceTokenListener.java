package com.obterex.sdk.push.listener;

public interface PushDeviceTokenListener {
    /**
     * The FCM device token.
     */
    void onReceiveDeviceToken(String deviceToken);
}
