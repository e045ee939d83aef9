/*
 * Registers the device token through the push module and checks three results. The callback must
 * have code 1 and a token starting fcm-, and the test server must log exactly one register line
 * for that token. A later requestDeviceToken must answer through the getToken callback with the
 * same token.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RegisterDeviceTokenTest {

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
    public void theFcmTokenIsRegisteredWithThePushServerAndReported() throws Exception {
        FPX.call("push", "registerDeviceToken", new HashMap<>());
        JSONObject result = push.callback("registerDeviceToken", 0);
        assertEquals(1, result.getInt("code"));
        String token = result.getJSONObject("data").getString("pushToken");
        assertTrue(token, token.startsWith("fcm-"));
        // The trailing space makes the match exact for this token, so a longer token with the same
        // start is not counted.
        assertEquals(1, push.serverLines("[push] register " + token + " ").size());

        FPX.call("push", "requestDeviceToken", new HashMap<>());
        // The answer arrives under getToken, not under requestDeviceToken.
        JSONObject got = push.callback("getToken", 0);
        assertEquals(1, got.getInt("code"));
        assertEquals(token, got.getJSONObject("data").getString("pushToken"));
    }
}
