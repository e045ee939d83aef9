package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The activation code screen on 110011 from device login; the code typed is the code sent,
 * and a refused code opens the dialog again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ActivationGateTest {

    @Test
    public void activationCodeTypedIsTheCodeSent() throws Exception {
        Host host = PlatformRun.start("activation");
        try {
            String codes = PlatformRun.awaitLog(host, "[account] activation codes: ");
            String code = codes.substring(codes.indexOf('[', 10) + 1).split("[,\\]]")[0].trim();
            host.run("call platform login {\"type\":\"guest\"}");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 110011");
            assertTrue(PlatformRun.awaitView(host, "输入激活码"));
            // a wrong code is refused and the dialog asks again
            host.run("type 1 NOTACODE");
            host.idle(2000);
            host.run("tap 激活游戏");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 110012");
            assertTrue(PlatformRun.awaitView(host, "输入激活码"));
            host.run("type 1 " + code);
            host.idle(2000);
            host.run("tap 激活游戏");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
            assertNull(host.find("输入激活码"));
        } finally {
            host.stop();
        }
    }
}
