/*
 * Plays the game's side of the example host after consent. It checks routing errors for an unknown
 * wrapper and an unknown function, then reads, asks for and grants CAMERA. Last, it checks that
 * init reported success and that a second FPX.init call reports success again to its new callback.
 */
package com.obterex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The game as the example joins FPX: init past consent, routing errors, a permission asked and answered, init again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHostTest {

    @Test
    public void callsRouteThroughFpxAndAnswersComeBack() throws Exception {
        Host host = Host.startAgreed();
        try {
            host.run("call nosuch open {}");
            // An unknown wrapper name gets code -1001 on the callback.
            assertEquals(-1001, host.awaitCallback("nosuch", "open", 2000).getInt("code"));
            host.run("call permission nosuch {}");
            // A known wrapper with an unknown function gets -1002, which tells the two routing
            // failures apart.
            assertEquals(-1002, host.awaitCallback("permission", "nosuch", 2000).getInt("code"));

            // A check answers at once through run's return text; before the request, it says
            // unauthorized.
            assertEquals("returned unauthorized", host.run("call permission checkPermissions {\"permission\":\"CAMERA\"}"));
            host.run("call permission requestPermissions {\"permission\":\"CAMERA\",\"alert\":{\"title\":\"t\",\"content\":\"c\",\"go\":\"g\",\"cancel\":\"x\"}}");
            assertTrue(host.screen().contains("android.permission.CAMERA"));
            // Answers the system permission prompt shown on screen; the callback data then reports
            // granted as 1.
            host.run("tap Allow");
            JSONObject answer = host.awaitCallback("permission", "requestPermissions", 2000);
            assertEquals(1, answer.getJSONObject("data").getInt("granted"));
            assertEquals("returned authorized", host.run("call permission checkPermissions {\"permission\":\"CAMERA\"}"));

            // The init callback from the host's start reports code 1.
            assertEquals(1, host.awaitCallback("platform", "init", 2000).getInt("code"));
            List<String> again = new ArrayList<>();
            // A second init with a fresh callback; within 200 ms of idling, it must also get a
            // platform init line with code 1.
            FPX.init(new HashMap<>(), (wrapper, function, json) -> again.add(wrapper + " " + function + " " + json));
            host.idle(200);
            assertTrue(again.toString(), again.stream().anyMatch(line -> line.startsWith("platform init {\"code\":1")));
        } finally {
            host.stop();
        }
    }
}
