/*
 * Schedules three local notifications through the push module and counts the alarms AlarmManager
 * holds. Cancelling with an id must remove only that alarm, and cancelling with empty params must
 * remove all the rest.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.obterex.example.ExampleApp;
import com.obterex.sdk.fpx.core.FPX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CancelLocalNotificationTest {

    /**
     * A fresh game host for each test, stopped after it.
     */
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
    public void cancelTakesOneAlarmByIdOrAllWithoutOne() throws Exception {
        for (int id : new int[]{8, 9, 10}) {
            // A 600 s delay keeps all three alarms pending for the whole test.
            FPX.call("push", "sendLocalNotification", PushHost.params("{\"notificationId\":" + id + ",\"notificationDelaySecond\":600}"));
        }
        ShadowAlarmManager alarms = shadowOf(push.app.getSystemService(AlarmManager.class));
        // One alarm per id, so distinct ids must not replace each other.
        assertEquals(3, alarms.getScheduledAlarms().size());
        FPX.call("push", "cancelLocalNotification", PushHost.params("{\"notificationId\":9}"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // An empty map has no notificationId; the expected count of 0 shows that means cancel all.
        FPX.call("push", "cancelLocalNotification", new HashMap<>());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
