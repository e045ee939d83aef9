/*
 * Starts the example host with consent given and waits until fp_device_id_sp is stored in
 * preferences. It then checks that the server log holds the decode exchange for this device's
 * token, that FunDevice and FPDeviceFinger both report the stored id, and that a tracked event
 * carries it in its properties.
 */
package com.obterex.device.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.bi.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device token is turned into fp_device_id by the server, stored, and carried by events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class DeviceFingerTest {

    @Test
    public void theDecodedDeviceIdIsStoredAndCarried() throws Exception {
        Host host = Host.startAgreed();
        try {
            String stored = null;
            // Polls up to 400 times with 50 ms of idling each, so about 20 seconds of host time
            // before giving up.
            for (int i = 0; i < 400 && stored == null; i++) {
                host.idle(50);
                stored = FunSPref.getStr(RuntimeEnvironment.getApplication(), "fp_device_id_sp");
            }
            assertNotNull(stored);
            assertTrue(FunDevice.getFpDeviceToken().startsWith("SM"));
            // Built from the live token and the stored id, so the line matches only if the server
            // answered with the same id that was stored.
            String answer = "[tracking] decdevicetoken " + FunDevice.getFpDeviceToken()
                    + " -> {\"code\":0,\"msg\":\"ok\",\"data\":{\"fp_device_id\":\"" + stored + "\"}}";
            assertTrue(host.server.log().contains(answer));
            assertEquals(stored, FunDevice.getFpDeviceId());
            assertEquals(stored, FPDeviceFinger.getFpDeviceId());

            host.run("call tracking track {\"event\":\"after_fingerprint\"}");
            // Waits for the collector to receive the event, then reads fp_device_id from its
            // properties.
            assertEquals(stored, Collector.await(host, "after_fingerprint").getJSONObject("properties").getString("fp_device_id"));
        } finally {
            host.stop();
        }
    }
}
