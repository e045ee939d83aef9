package com.obterex.sdk.push.listener;

public interface NotificationPermissionListener {
    /**
     * Whether notifications are enabled on return from the settings screen.
     */
    void onNotificationPermission(boolean isEnabled);
}
