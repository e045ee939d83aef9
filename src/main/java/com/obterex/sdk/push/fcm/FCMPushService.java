/*
 * Firebase messaging service that receives remote pushes and token updates. Incoming messages are
 * logged and tracked for analytics, and data messages are turned into FPNotificationCallbackData
 * passed to FPPushLifecycle.setData. New tokens are stored in the static deviceToken, which
 * FPPushLifecycle and PushServerAPI read, and forwarded to AppsFlyer when that library is present.
 */
package com.obterex.sdk.push.fcm;

import com.appsflyer.AppsFlyerLib;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.push.FPPushLifecycle;
import com.obterex.sdk.push.bi.BIManager;
import com.obterex.sdk.push.data.FPNotificationCallbackData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class FCMPushService extends FirebaseMessagingService {

    /**
     * Process-wide cache; empty means no token has been obtained yet in this process.
     */
    public static String deviceToken = "";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        //屏蔽掉AppsFlyer卸载Push的通报
        if(remoteMessage.getData().containsKey("af-uinstall-tracking")){
            // Messages carrying this key are dropped before logging, tracking or delivery.
            return;
        }
        Map<String, String> map = remoteMessage.getData();
        // Logging and tracking are wrapped so any failure there still lets the payload below be
        // delivered.
        try {
            FunLog.i("Message from=" + remoteMessage.getFrom());
            FunLog.e("Message from=onCreate getExtras:" + map);
            FunLog.i("Message from=CollapseKey:" + remoteMessage.getCollapseKey() + ", " +
                            "getMessageId=" + remoteMessage.getMessageId() + ", " +
                            "getMessageType=" + remoteMessage.getMessageType() + ", " +
                            "getSenderId=" + remoteMessage.getSenderId() + ", " +
                            "getTo=" + remoteMessage.getTo() + ", " +
                            "getNotification=" + remoteMessage.getNotification() + ", " +
                            "getOriginalPriority=" + remoteMessage.getOriginalPriority() + ", " +
                            "getPriority=" + remoteMessage.getPriority() + ", " +
                            "getSentTime=" + remoteMessage.getSentTime() + ", " +
                            "getTtl=" + remoteMessage.getTtl()

            );
            if (remoteMessage.getNotification() != null) {
                FunLog.i("channel id=" + remoteMessage.getNotification().getChannelId());
                FunLog.i("title=" + remoteMessage.getNotification().getTitle());
                BIManager.getInstance().pushReceiver(remoteMessage.getNotification().getTitle());
            }
        } catch (Throwable e) {
            FunLog.w("FCMPushService onMessageReceived failed", e);
        }

        // Only data messages reach the listener; a message with just a notification part has an
        // empty map and is only tracked. Example: fpush_title "Hi" and custom_data {"k":1} yield
        // title "Hi" with the parsed custom_data object.
        if (!map.isEmpty()) {
            JSONObject jsonObject = FunJson.toJObject(map.get("custom_data"));
            String title = map.get("fpush_title");
            FPNotificationCallbackData data = new FPNotificationCallbackData(title, jsonObject, true);
            FPPushLifecycle.getInstance().setData(data);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        FunLog.i("onNewToken deviceToken=" + s);
        // Overwrites the cached token so addPushTask and setPushDeviceTokenListener use the new
        // value.
        deviceToken=s;
        try {
            // If AppsFlyer is not on the classpath this throws, the Throwable catch logs it, and
            // the token stored above is kept.
            Class.forName("com.appsflyer.AppsFlyerLib");
            AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(), s);
        }catch (Throwable e){
            FunLog.w("FCMPushService onNewToken failed",e);
        }
    }
}
