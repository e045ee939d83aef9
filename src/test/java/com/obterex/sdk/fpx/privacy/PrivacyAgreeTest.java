/*
 * Checks what agreeing to the startup consent sets off. No config request goes out before consent
 * and one goes to the config server after it. Module initialisation then continues, and the answer
 * is stored in preferences. A second attachBaseContext on the same application then plays the next
 * start and must apply the stored answer.
 */
package com.obterex.sdk.fpx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Agreeing: consent, the SDK config request, and its answer at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PrivacyAgreeTest {

    @Test
    public void agreeSendsConfigRequestInitGoesOnAndNextStartAppliesTheAnswer() throws Exception {
        Host host = Host.start();
        try {
            assertNotNull("consent dialog shown at FPX.init", host.find("Agree and continue"));
            // Before consent the test server must have logged no line with the config prefix.
            assertTrue(host.server.log().stream().noneMatch(l -> l.startsWith("[config]")));
            PrivacyPagesTest.agree(host);
            Application app = RuntimeEnvironment.getApplication();
            // Polls at most 100 times at 50 ms, about 5 s, until the saved sdk_config_servers
            // value is non-empty. On a timeout the loop just ends and the asserts below fail.
            for (int i = 0; i < 100 && FunSPref.getStr(app, "sdk_config_servers", "").isEmpty(); i++) {
                host.idle(50);
            }
            assertTrue(host.server.log().stream().anyMatch(l -> l.startsWith("[config] /sdk_config_server/api/config")));
            assertNull("dialog closed", host.find("Agree and continue"));
            assertTrue("module init went on", BaseWrapperManager.getInstance().getWrappersCache().containsKey("permission"));
            // The device info must carry the loopback client IP and a non-zero time calibration
            // once the answer is applied.
            assertEquals("127.0.0.1", DeviceUtils.getDeviceInfo().outClientIP);
            assertNotEquals(0, DeviceUtils.getDeviceInfo().timeCalibration);

            // next start: the saved answer is merged over the app config's servers
            BaseWrapperManager.getInstance().attachBaseContext(app, app);
            // The tracking domain must now be the test server's tracking URL, not the one from the
            // app config.
            assertEquals(host.server.url("tracking"), BaseWrapperManager.getInstance().getHttpDomainUrl("tracking"));
            // An explicit FALSE is expected, so a null flag fails here as well as TRUE.
            assertEquals(Boolean.FALSE, FPXData.getInstance().getAddedData().isEuropeanUnion);
        } finally {
            host.stop();
        }
    }
}
