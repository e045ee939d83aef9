/*
 * Checks four push calls against NotificationManager and the activity. isNotificationEnabled must
 * report 0 when notifications are off, and openNotificationSetting must open the app notification
 * settings for this package. clearAllNotifications must remove a posted notification, and
 * getPushChannel must return gcm.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.obterex.example.ExampleApp;
import com.obterex.sdk.fpx.core.FPX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class NotificationSettingsTest {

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
    public void enabledSettingsClearAndChannel() throws Exception {
        NotificationManager nm = push.app.getSystemService(NotificationManager.class);
        // Turned off so the expected isEnable value is 0.
        shadowOf(nm).setNotificationsEnabled(false);
        FPX.call("push", "isNotificationEnabled", new HashMap<>());
        assertEquals(0, push.callback("isNotificationEnabled", 0).getJSONObject("data").getInt("isEnable"));

        FPX.call("push", "openNotificationSetting", new HashMap<>());
        // The settings screen is started for result, so it is read from the for-result queue.
        Intent settings = shadowOf(push.host.activity()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(push.app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Posts one notification directly so clearAllNotifications has something to remove.
        nm.notify(1, new Notification.Builder(push.app, "game_push_def_channel")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
        FPX.call("push", "clearAllNotifications", new HashMap<>());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // callString returns the value directly rather than through a callback.
        assertEquals("gcm", FPX.callString("push", "getPushChannel", new HashMap<>()));
    }
}
