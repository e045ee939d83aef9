package com.obterex.sdk.push;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.push.fcm.FCMPushService;
import com.obterex.sdk.push.fcm.PushResult;
import com.obterex.sdk.push.listener.NotificationPermissionListener;
import com.obterex.sdk.push.listener.PushDeviceTokenListener;
import com.obterex.sdk.push.listener.PushNotificationListener;
import com.obterex.sdk.push.listener.ResultCallback;
import com.obterex.sdk.push.utils.PushServerAPI;

import java.util.List;

import org.json.JSONObject;

public final class FPPush {
    static {
        // Runs once when the class is first loaded, so the module version is logged before any
        // push call.
        FunLog.logVersion("fp.fpush", "2.7.1", "3.4.2", "3aaff52d514896c49073377bd6d4820c049ab596");
    }
    /**
     * 初始化推送服务
     */
    public static void init() {
        // On Android 13+ without notification permission this only requests it; channels are then
        // created from onRequestPermissionsResult, so the host must forward that callback.
        FPPushInternal.init();
    }

    /**
     * 设置 {@link PushDeviceTokenListener} 监听 FCM push token
     *
     * @param listener update push device token
     */
    public static void setPushDeviceTokenListener(PushDeviceTokenListener listener) {
        FPPushLifecycle.getInstance().setPushDeviceTokenListener(listener);
    }

    /**
     * 设置 {@link PushNotificationListener} 监听推送通知
     *
     * @param listener push notification listener
     */
    public static void setNotificationListener(PushNotificationListener listener) {
        FPPushLifecycle.getInstance().setNotificationListener(listener);
    }

    /**
     * 判断通知管理授权是否开启
     *
     * @return true:已开启, false:未开启
     */
    public static boolean isNotificationEnabled() {
        return FPPushInternal.isNotificationEnabled(FunSdk.getAppContext());
    }

    /**
     * 跳转到设置
     *
     * @param listener {@link NotificationPermissionListener}
     */
    public static void openNotificationSetting(NotificationPermissionListener listener) {
        FPPushInternal.openNotificationSetting(FunSdk.getActivity(), listener);
    }

    /**
     * 清除Push通知数据
     */
    public static void clearAllNotifications() {
        FPPushInternal.clearAllNotifications(FunSdk.getActivity());
    }

    /**
     * Send local notification.
     *
     * @param notification jsonString. FPNotification jsonString
     */
    public static void sendLocalNotification(String notification) {
        // Maps the cross-platform JSON keys, e.g. notificationID to id, body to message,
        // delayInterval to delaySeconds, repeatInterval to intervalSeconds. Missing keys take
        // whatever the FunJson opt helpers return.
        JSONObject object = FunJson.toJObject(notification);
        FPNotification fpNotification = new FPNotification();
        fpNotification.id = FunJson.optInt(object, "notificationID");
        fpNotification.title = FunJson.optString(object, "title");
        fpNotification.subTitle = FunJson.optString(object, "subtitle");
        fpNotification.message = FunJson.optString(object, "body");
        fpNotification.data = FunJson.optString(object, "userInfo");
        fpNotification.soundName = FunJson.optString(object, "soundName");
        fpNotification.delaySeconds = FunJson.optInt(object, "delayInterval");
        fpNotification.repeat = FunJson.optBool(object, "repeats");
        fpNotification.intervalSeconds = FunJson.optInt(object, "repeatInterval");
        fpNotification.imageUrl = FunJson.optString(object, "imageUrl");
        sendLocalNotification(fpNotification);
    }

    /**
     * 发起本地通知
     *
     * @param notification {@link FPNotification}对象
     */
    public static void sendLocalNotification(FPNotification notification) {
        FPPushInternal.sendLocalNotification(FunSdk.getActivity(), notification);
    }

    /**
     * 取消特定的本地通知
     *
     * @param id notification identity 需要取消的id
     */
    public static void cancelLocalNotification(int id) {
        FPPushInternal.cancelNotification(FunSdk.getActivity(), id);
    }

    /**
     * 取消所有的本地通知
     */
    public static void cancelAllNotifications() {
        FPPushInternal.cancelAllNotifications(FunSdk.getActivity());
    }

    /**
     * Register player push deviceToken
     * <p>
     * if the device token is not available yet, register it once it arrives,
     * else register immediately.
     * </p>
     * <p>
     * {@link FPPush#setPushDeviceTokenListener(PushDeviceTokenListener)}</p>
     *
     * @param resultCallback 服务端注册结果
     */
    public static void registerDeviceTokenToPushServer(ResultCallback<PushResult<String>> resultCallback) {
        // With no FCM token yet, registration is deferred to a token listener, so the callback
        // fires only once a token arrives.
        if (TextUtils.isEmpty(FCMPushService.deviceToken)) {
            setPushDeviceTokenListener((deviceToken) -> {
                registerDeviceTokenToPushServer(deviceToken, resultCallback);
            });
        } else {
            registerDeviceTokenToPushServer(FCMPushService.deviceToken, resultCallback);
        }
    }

    /**
     * Register player push deviceToken
     *
     * @param token          deviceToken
     * @param resultCallback 服务端注册结果
     */
    public static void registerDeviceTokenToPushServer(String token,
        ResultCallback<PushResult<String>> resultCallback) {
        PushServerAPI.registerDeviceToken(token, resultCallback);
    }

    /**
     * 订阅远程推送消息
     *
     * @param topicsJsonString jsonArray string of topic list
     *                         {@link #subscribeRemoteTopics(List, ResultCallback)}
     * @param resultCallback   订阅结果
     */
    public static void subscribeRemoteTopics(String topicsJsonString,
        ResultCallback<PushResult<Void>> resultCallback) {

        // The string is parsed as a JSON array of topic names, e.g. ["news","events"].
        subscribeRemoteTopics(FunJson.toArrayList(topicsJsonString), resultCallback);
    }

    /**
     * 订阅远程推送消息
     *
     * @param topics         send hot_push to one or more players of a specific topic
     * @param resultCallback 订阅结果
     */
    public static void subscribeRemoteTopics(List<String> topics,
        ResultCallback<PushResult<Void>> resultCallback) {
        PushServerAPI.subscribeTopics(topics, resultCallback);
    }

    /**
     * 取消订阅远程推送消息
     *
     * @param topicsJsonString jsonArray string of topic list
     *                         {@link #unsubscribeRemoteTopics(List, ResultCallback)}
     * @param resultCallback   取消订阅结果
     */
    public static void unsubscribeRemoteTopics(String topicsJsonString,
        ResultCallback<PushResult<Void>> resultCallback) {

        unsubscribeRemoteTopics(FunJson.toArrayList(topicsJsonString), resultCallback);
    }

    /**
     * 取消订阅远程推送消息
     *
     * @param topics         需要取消订阅的topic;
     *                       {@link #subscribeRemoteTopics(List, ResultCallback)}
     * @param resultCallback 取消订阅结果
     */
    public static void unsubscribeRemoteTopics(List<String> topics,
        ResultCallback<PushResult<Void>> resultCallback) {
        PushServerAPI.unsubscribeTopics(topics, resultCallback);
    }

    /**
     * Hosts must forward the activity's permission result here; on Android 13+ channels are
     * created only after the grant arrives.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        FPPushInternal.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    static public String sdkVersion() {
        // Hard-coded; keep in step with the version logged in the static block.
        return "3.4.2";
    }
}
