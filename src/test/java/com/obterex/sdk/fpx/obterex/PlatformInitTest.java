/*
 * Starts the host directly, not through PlatformRun, so the app config can be changed before
 * consent. The env is set to sandbox by reflection on BaseWrapperManager's private fpxConfigJson
 * field. The init callback must answer 1, the sndbox badge must appear, hasUserCenter must be
 * true, and hideSandboxTips must remove the badge.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Platform init reaches the game; a sandbox app shows the badge until the game hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PlatformInitTest {

    @Test
    public void initAnswersOneAndSandboxShowsTheBadge() throws Exception {
        Host host = Host.start();
        try {
            // the app config says env "sandbox" (set before consent lets the modules init)
            Field config = BaseWrapperManager.class.getDeclaredField("fpxConfigJson");
            // The field is private, so access is opened before reading it; put then changes the
            // JSONObject that the manager itself holds.
            config.setAccessible(true);
            ((JSONObject) config.get(BaseWrapperManager.getInstance())).put("env", "sandbox");
            host.run("tap Agree and continue");

            JSONObject init = PlatformRun.callback(host, "init", 1);
            assertEquals(1, init.getInt("code"));
            assertTrue("sandbox badge", PlatformRun.awaitView(host, "sndbox"));
            // callBool asks the platform module directly, passing an empty argument map.
            assertTrue(FPX.callBool("platform", "hasUserCenter", new HashMap<>()));

            host.run("call platform hideSandboxTips {}");
            // The badge is expected to be gone as soon as run returns, with no wait.
            assertNull(host.find("sndbox"));
        } finally {
            host.stop();
        }
    }
}
