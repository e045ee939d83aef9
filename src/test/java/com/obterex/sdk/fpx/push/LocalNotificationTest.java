/*
 * Follows one local notification from push init to the tap. It checks the permission request and
 * channels, the FPX sendLocalNotification call and the AlarmManager entry. The alarm is then
 * delivered with the game in the background, giving the posted notification and an
 * onMessageReceived callback. Last, the tap intent goes to a recreated activity and must give
 * onMessageClicked. Both callbacks must carry the notificationData JSON under custom_data and mark
 * the message local.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obterex.example.ExampleApp;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.push.PushConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class LocalNotificationTest {

    private PushHost push;

    @Before
    public void start() throws Exception {
        push = PushHost.start();
    }

    @After
    public void stop() {
        push.stop();
    }

    @Test
    public void theAlarmPostsTheNotificationAndItsTapReachesTheGame() throws Exception {
        // FPPush.init asked for the notification permission; the grant (the player allowed it) creates the sound channels
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(push.host.activity()).getLastRequestedPermission().requestedPermissions[0]);
        // Both sound channels must exist before sending, since the notification is expected on
        // push_coin.
        NotificationManager nm = push.app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("push_coin"));
        assertNotNull(nm.getNotificationChannel("push_bell"));

        // soundName push_coin.wav should select the push_coin channel, as the channel check
        // further down expects.
        FPX.call("push", "sendLocalNotification", PushHost.params("{\"notificationId\":7,"
                + "\"notificationTitle\":\"Daily reward\",\"notificationSubTitle\":\"Login\","
                + "\"notificationMessage\":\"Your chest is ready\",\"soundName\":\"push_coin.wav\","
                + "\"notificationData\":\"{\\\"reward\\\":\\\"chest\\\"}\",\"notificationDelaySecond\":60}"));
        ShadowAlarmManager alarms = shadowOf(push.app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay is counted from now, a little after scheduling, so a 60 s request must lie in
        // (55 000, 60 000] ms. For example, a trigger 59 990 ms ahead passes, and one 60 001 ms
        // ahead fails.
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(delay), delay > 55_000 && delay <= 60_000);

        // the game goes to the background, then the alarm fires
        push.host.controller.pause().stop();
        push.deliver(alarm.operation);
        // Waits up to 5 s for the first onMessageReceived callback.
        JSONObject received = push.callback("onMessageReceived", 0);
        // notificationData went in as a JSON string and must come back as an object under
        // custom_data.
        assertEquals("chest", received.getJSONObject("data").getJSONObject("custom_data").getString("reward"));
        assertEquals("local", received.getJSONObject("data").getString("fpush_from"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Daily reward", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your chest is ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Login", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("push_coin", n.getChannelId());

        // the tap opens the game with the notification's data, also after its activity was made again
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Recreating first checks that the tap still works once the activity instance that
        // scheduled the notification is gone.
        push.host.controller.recreate();
        push.host.controller.newIntent(tap);
        JSONObject clicked = push.callback("onMessageClicked", 0);
        assertEquals("chest", clicked.getJSONObject("data").getJSONObject("custom_data").getString("reward"));
        assertEquals("local", clicked.getJSONObject("data").getString("fpush_from"));
    }
}
