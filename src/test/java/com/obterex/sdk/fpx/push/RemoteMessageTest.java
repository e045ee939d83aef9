/*
 * Sends a Firebase MESSAGING_EVENT intent to the service the manifest registers for it. The game
 * must then receive onMessageReceived with the custom_data JSON parsed and fpush_from set to
 * remote.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obterex.example.ExampleApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RemoteMessageTest {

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
    public void aMessageToTheMessagingServiceReachesTheGameWithItsCustomData() throws Exception {
        // Setting the package limits resolution to this app's services; custom_data is passed as a
        // JSON string.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(push.app.getPackageName())
                .putExtra("from", "1234").putExtra("fpush_title", "Boss")
                .putExtra("custom_data", "{\"event\":\"boss\"}");
        List<ResolveInfo> services = push.app.getPackageManager().queryIntentServices(message, 0);
        // Exactly one service may handle the action, so the delivery below cannot pick the wrong
        // one.
        assertEquals(1, services.size());
        // Builds the resolved service class by name, then runs create and startCommand on it with
        // the message intent.
        Robolectric.buildService(Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class), message)
                .create().startCommand(0, 1);

        // Waits up to 5 s for the first callback.
        JSONObject received = push.callback("onMessageReceived", 0);
        assertEquals("boss", received.getJSONObject("data").getJSONObject("custom_data").getString("event"));
        assertEquals("remote", received.getJSONObject("data").getString("fpush_from"));
    }
}
