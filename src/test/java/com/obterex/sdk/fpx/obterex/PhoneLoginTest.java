package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2 (phone, one-tap): with a Chinese SIM the server's config makes the phone page the login
 * page; a CN game with a one-tap id opens the one-tap page over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PhoneLoginTest {

    private static Host startInChina(boolean oneTap) throws Exception {
        PlatformRun.forgetProcess();
        Host host = Host.start();
        shadowOf((TelephonyManager) host.activity().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        if (oneTap) {
            BaseWrapperManager.getInstance().getHttpDomainConfig("passport").put("game_area", "CN").put("rich_auth_id", "ra-demo-app");
        }
        host.run("tap Agree and continue");
        assertEquals(1, PlatformRun.callback(host, "init", 1).getInt("code"));
        PlatformRun.awaitLog(host, "[passport] /api/get_config -> 0");
        return host;
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        Host host = startInChina(false);
        try {
            host.run("call platform login {}");
            assertNotNull("phone page", host.find("+86"));
            host.run("type 1 13800138000");
            host.run("tap Send");
            host.run("tap Agree");
            host.run("type 2 " + PlatformRun.sentCode(host, "86-13800138000"));
            host.run("tap Enter game");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void oneTapLogin() throws Exception {
        Host host = startInChina(true);
        try {
            host.run("call platform login {}");
            host.idle(800);
            assertNotNull("one-tap page", host.find("一键登录"));
            host.run("tap 一键登录");
            assertEquals("the agreement box comes first", 0, PlatformRun.count(host, "login"));
            host.run("tap 我已阅读并同意");
            host.run("tap 一键登录");
            assertEquals(1, PlatformRun.callback(host, "login", 1).getInt("code"));
            PlatformRun.awaitLog(host, "[passport] /api/mobile_quick_login -> 0");
        } finally {
            host.stop();
        }
    }
}
