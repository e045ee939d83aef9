package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.obterex.example.GameActivity;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.push.PushConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The push jobs, called through FPX as the example game does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.obterex.example.ExampleApp.class)
public class PushWrapperTest {

    private Host host;
    private Context app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the game's own manifest names its launcher activity
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName game = new ComponentName(app, GameActivity.class);
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);
        host = Host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    private static Map<String, Object> params(String json) throws Exception {
        return Host.toMap(new JSONObject(json));
    }

    private List<String> serverLines(String prefix) {
        List<String> out = new java.util.ArrayList<>();
        for (String line : host.server.log()) {
            if (line.startsWith(prefix)) out.add(line);
        }
        return out;
    }

    private int count(String function) {
        int n = 0;
        for (String line : host.callbacks()) {
            if (line.startsWith("push " + function + " ")) n++;
        }
        return n;
    }

    /** The n-th (from 0) callback push/function, waiting up to 5 s for it. */
    private JSONObject callback(String function, int n) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            int i = 0;
            for (String line : host.callbacks()) {
                String prefix = "push " + function + " ";
                if (line.startsWith(prefix) && i++ == n) return new JSONObject(line.substring(prefix.length()));
            }
            host.idle(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Test
    public void registerDeviceTokenSendsTheFcmTokenToThePushServer() throws Exception {
        FPX.call("push", "registerDeviceToken", new HashMap<>());
        JSONObject result = callback("registerDeviceToken", 0);
        assertEquals(1, result.getInt("code"));
        String token = result.getJSONObject("data").getString("pushToken");
        assertTrue(token.startsWith("fcm-"));
        assertEquals(1, serverLines("[push] register " + token + " ").size());

        FPX.call("push", "requestDeviceToken", new HashMap<>());
        JSONObject got = callback("getToken", 0);
        assertEquals(1, got.getInt("code"));
        assertEquals(token, got.getJSONObject("data").getString("pushToken"));
    }

    @Test
    public void topicsAreRecordedByThePushServerAndANonListIsIgnored() throws Exception {
        FPX.call("push", "subscribeRemoteTopics", params("{\"topics\":[\"news\",\"events\"]}"));
        JSONObject sub = callback("subscribeRemoteTopics", 0);
        assertEquals(1, sub.getInt("code"));
        assertEquals("ok1", sub.getString("msg"));

        FPX.call("push", "unsubscribeRemoteTopics", params("{\"topics\":[\"news\"]}"));
        assertEquals(1, callback("unsubscribeRemoteTopics", 0).getInt("code"));
        List<String> lines = serverLines("[push] ");
        assertTrue(lines.get(lines.size() - 1), lines.get(lines.size() - 1).endsWith("-> topics [events]"));

        FPX.call("push", "subscribeRemoteTopics", params("{\"topics\":\"news\"}"));
        host.idle(300);
        assertEquals(1, count("subscribeRemoteTopics"));
        assertEquals(lines.size(), serverLines("[push] ").size());
    }

    @Test
    public void localNotificationFiresPostsAndReportsItsClick() throws Exception {
        // the notification permission prompt of FPPush.init; granting it creates the sound channels
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions[0]);
        host.activity().onRequestPermissionsResult(PushConfig.POST_NOTIFICATIONS,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("push_coin"));
        assertNotNull(nm.getNotificationChannel("push_bell"));

        FPX.call("push", "sendLocalNotification", params("{\"notificationId\":7,\"notificationTitle\":\"Daily reward\","
                + "\"notificationSubTitle\":\"Login\",\"notificationMessage\":\"Your chest is ready\",\"soundName\":\"push_coin.wav\","
                + "\"notificationData\":\"{\\\"reward\\\":\\\"chest\\\"}\",\"notificationDelaySecond\":60}"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60_000) < 5_000);

        host.controller.pause().stop();
        alarms.fireAlarm(alarm);
        host.idle(100);

        JSONObject received = callback("onMessageReceived", 0);
        assertEquals("chest", received.getJSONObject("data").getJSONObject("custom_data").getString("reward"));
        assertEquals("local", received.getJSONObject("data").getString("fpush_from"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Daily reward", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your chest is ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Login", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("push_coin", n.getChannelId());

        // the tap opens the game with the notification's data
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        host.controller.newIntent(tap).restart().resume();
        JSONObject clicked = callback("onMessageClicked", 0);
        assertEquals("chest", clicked.getJSONObject("data").getJSONObject("custom_data").getString("reward"));
    }

    @Test
    public void cancelLocalNotificationCancelsOneOrAll() throws Exception {
        for (int id : new int[]{8, 9, 10}) {
            FPX.call("push", "sendLocalNotification", params("{\"notificationId\":" + id + ",\"notificationDelaySecond\":600}"));
        }
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(3, alarms.getScheduledAlarms().size());
        FPX.call("push", "cancelLocalNotification", params("{\"notificationId\":9}"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        FPX.call("push", "cancelLocalNotification", new HashMap<>());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void remoteMessageReachesTheGameWithItsCustomData() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "1234").putExtra("fpush_title", "Boss").putExtra("custom_data", "{\"event\":\"boss\"}");
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
        assertEquals(1, services.size());
        Class<?> service = Class.forName(services.get(0).serviceInfo.name);
        Robolectric.buildService(service.asSubclass(android.app.Service.class), message).create().startCommand(0, 1);

        JSONObject received = callback("onMessageReceived", 0);
        assertEquals("boss", received.getJSONObject("data").getJSONObject("custom_data").getString("event"));
        assertEquals("remote", received.getJSONObject("data").getString("fpush_from"));
    }

    @Test
    public void notificationSettingsCalls() throws Exception {
        FPX.call("push", "isNotificationEnabled", new HashMap<>());
        assertEquals(1, callback("isNotificationEnabled", 0).getJSONObject("data").getInt("isEnable"));

        FPX.call("push", "openNotificationSetting", new HashMap<>());
        Intent settings = shadowOf(host.activity()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.notify(1, new Notification.Builder(app, "game_push_def_channel").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        FPX.call("push", "clearAllNotifications", new HashMap<>());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        assertEquals("gcm", FPX.callString("push", "getPushChannel", new HashMap<>()));
    }
}
