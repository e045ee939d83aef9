package com.obterex.sdk.fpx.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tools module as the game gets it: loaded at init, called by name, and asking for the client's address while it is not known. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ToolsWrapperTest {

    @Test
    public void aCallByNameMakesSureOfTheClientAddress() throws Exception {
        Host host = Host.startAgreed();
        try {
            // Waits up to 500 × 20 ms = 10 s for the startup config answer to set the address, so
            // that answer cannot refill it after it is blanked on the next line.
            for (int i = 0; i < 500 && DeviceUtils.getDeviceInfo().outClientIP.isEmpty(); i++) host.idle(20);
            DeviceUtils.getDeviceInfo().outClientIP = "";
            long asked = configRequests(host);

            host.run("call tools getClientIPInfo {}");
            JSONObject result = host.awaitCallback("tools", "getClientIPInfo", 10000);
            assertNotNull(host.callbacks().toString(), result);
            assertEquals(1, result.getInt("code"));
            assertEquals("127.0.0.1", result.getJSONObject("data").getString("client_ip"));
            // Exactly one extra request: the call fetched the address itself instead of answering
            // from the blank value.
            assertEquals(asked + 1, configRequests(host));
            assertEquals("127.0.0.1", DeviceUtils.getDeviceInfo().outClientIP);
        } finally {
            host.stop();
        }
    }

    private static long configRequests(Host host) {
        return host.server.log().stream().filter(l -> l.startsWith("[config] /sdk_config_server/api/config")).count();
    }
}
