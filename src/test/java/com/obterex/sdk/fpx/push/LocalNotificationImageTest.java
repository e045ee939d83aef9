/*
 * Writes an 8x8 PNG to the cache directory and sends a local notification whose imageUrl is that
 * file's path. It then fires the scheduled alarm with the game in the background and checks that
 * the posted notification uses the big-picture style. Unlike the other push tests it calls FPPush
 * directly, with a JSON string using notificationID, title, body and userInfo keys.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;

import com.obterex.example.ExampleApp;
import com.obterex.sdk.push.FPPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class LocalNotificationImageTest {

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
    public void aNotificationWithAnImageShowsItAsABigPicture() throws Exception {
        File image = new File(push.app.getCacheDir(), "reward.png");
        // try-with-resources closes the stream, so the file is complete before the notification is
        // sent.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FPPush.sendLocalNotification("{\"notificationID\":3,\"title\":\"Chest\",\"body\":\"Open it\","
                + "\"userInfo\":\"{\\\"reward\\\":\\\"chest\\\"}\",\"imageUrl\":\"" + image + "\"}");
        ShadowAlarmManager alarms = shadowOf(push.app.getSystemService(AlarmManager.class));
        // The activity is paused and stopped first, so the alarm arrives with the game in the
        // background.
        push.host.controller.pause().stop();
        push.deliver(alarms.getNextScheduledAlarm().operation);

        NotificationManager nm = push.app.getSystemService(NotificationManager.class);
        // Polls in 20 ms steps for up to 5 s of wall time until something is posted. If nothing
        // comes, get(0) below fails with an index error.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            push.host.idle(20);
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Chest", n.extras.getString(Notification.EXTRA_TITLE));
        // The template extra names the style class, so BigPictureStyle there means the image was
        // attached.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
