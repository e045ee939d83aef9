package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 3: the screens the servers' answers open, each on its code: the slide captcha (110011 on
 * send code), the risk captcha (110008), the activation code (110011 on device login), the ban
 * notice (110018) and the guest-error retry (network failure).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class LoginGatesTest {

    @Test
    public void slideCaptchaBeforeTheCodeIsSent() throws Exception {
        Host host = PlatformRun.start("captcha");
        try {
            host.run("call platform login {}");
            host.run("type 1 player@example.com");
            host.run("tap Send");
            host.run("tap Agree");
            PlatformRun.awaitLog(host, "[passport] /api/send_code -> 110011");
            host.idle(100);
            host.run("tap slide");
            PlatformRun.awaitLog(host, "[passport] /api/behavior_verify -> 0");
            PlatformRun.sentCode(host, "player@example.com");
        } finally {
            host.stop();
        }
    }

    @Test
    public void riskCaptchaThenTheLoginIsSentAgain() throws Exception {
        Host host = PlatformRun.start("risk");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 110008");
            host.idle(100);
            assertEquals(0, PlatformRun.count(host, "login"));
            host.run("tap slide");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void activationCodeTypedIsTheCodeSent() throws Exception {
        Host host = PlatformRun.start("activation");
        try {
            String codes = PlatformRun.awaitLog(host, "[account] activation codes: ");
            String code = codes.substring(codes.indexOf('[', 10) + 1).split("[,\\]]")[0].trim();
            host.run("call platform login {\"type\":\"guest\"}");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 110011");
            host.idle(100);
            assertNotNull(host.find("输入激活码"));
            host.run("type 1 " + code);
            host.idle(2000);
            host.run("tap 激活游戏");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
            assertNull(host.find("输入激活码"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void banNoticeAndLoginFails() throws Exception {
        Host host = PlatformRun.start("ban");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            assertEquals(10107, PlatformRun.callback(host, "login", 1).getInt("code"));
            host.idle(100);
            assertNotNull(host.find("This device is banned"));
            host.run("tap OK");
            assertNull(host.find("This device is banned"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void networkFailureOffersRetry() throws Exception {
        Host host = PlatformRun.start("down");
        try {
            host.run("call platform login {\"type\":\"guest\"}");
            PlatformRun.awaitLog(host, "[account] /api/device_login -> 503");
            host.idle(200);
            assertNotNull(host.find("Retry"));
            host.idle(2000);
            host.run("tap Retry");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }
}
