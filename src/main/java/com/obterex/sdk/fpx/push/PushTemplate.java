package com.obterex.sdk.fpx.push;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * Base for the push plugins listed in the push config's sdk_list. The wrapper calls the game's
 * push functions on it by name with the call's map; the bodies here only log.
 */
public abstract class PushTemplate extends WrapperLifecycleTemplate {

    public abstract String getName();

    public abstract String getVersion();

    /**
     * Receives this plugin's own sdk_list entry as a JSON string.
     */
    public abstract void attachBaseContext(Context context, String config);

    public void init() {
        FunLog.v("init push name:[{0}], version:[{1}]", getName(), getVersion());
    }

    public String getPushChannel(Map<String, Object> options) {
        return "";
    }

    public void registerDeviceToken(Map<String, Object> options) {
        FunLog.d("[PushTemplate|registerDeviceToken] {0}", options);
    }

    public void subscribeRemoteTopics(Map<String, Object> options) {
        FunLog.d("[PushTemplate|subscribeRemoteTopics] {0}", options);
    }

    public void unsubscribeRemoteTopics(Map<String, Object> options) {
        FunLog.d("[PushTemplate|unsubscribeRemoteTopics] {0}", options);
    }

    public void sendLocalNotification(Map<String, Object> options) {
        FunLog.d("[PushTemplate|sendLocalNotification] {0}", options);
    }

    public void cancelLocalNotification(Map<String, Object> options) {
        FunLog.d("[PushTemplate|cancelLocalNotification] {0}", options);
    }

    public void isNotificationEnabled(Map<String, Object> options) {
        FunLog.d("[PushTemplate|isNotificationEnabled] {0}", options);
    }

    public void openNotificationSetting(Map<String, Object> options) {
        FunLog.d("[PushTemplate|openNotificationSetting] {0}", options);
    }

    public void clearAllNotifications(Map<String, Object> options) {
        FunLog.d("[PushTemplate|clearAllNotifications] {0}", options);
    }
}
