/*
 * Drives the platform module through the example host's text commands and checks each effect where
 * it lands: the language in the account config's build info, the base SDK's log switch, and the
 * exit prompt. The host comes from PlatformRun and is stopped in finally, so a failing assertion
 * still shuts it down.
 */
package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milavia.sdk.base.FunSdk;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.account.impl.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** setLang reaches the account SDK, setLogEnable the log switch; exit asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PlatformSettingsTest {

    @Test
    public void setLangSetLogEnableAndExitConfirmation() throws Exception {
        Host host = PlatformRun.start();
        try {
            host.run("call platform setLang {\"lang\":\"ja\"}");
            assertEquals("ja", ConfigManager.getInstance().getBuildInfo().lang);

            host.run("call platform setLogEnable {\"isDebug\":false}");
            assertFalse(FunSdk.getLogEnable());

            host.run("call platform exit {}");
            // The prompt must be on screen before Cancel can be tapped.
            assertTrue(PlatformRun.awaitView(host, "Do you want to exit the game?"));
            host.run("tap Cancel");
            assertNull(host.find("Do you want to exit the game?"));
            // After Cancel the game must have had no exit callback, so showing the prompt alone
            // does not end the game.
            assertEquals(0, PlatformRun.count(host, "exit"));
        } finally {
            host.stop();
        }
    }
}
