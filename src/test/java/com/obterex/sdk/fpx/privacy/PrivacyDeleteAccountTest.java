/*
 * After consent, checks the privacy module's delete-account path. The page opens in a FunWebView
 * whose URL carries the app identity and the current session key. A message posted through the
 * page's JavaScript bridge then ends in a platform logout callback with code 1.
 */
package com.obterex.sdk.fpx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.h5.FunH5SDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The delete-account page, and its report through the H5 bridge logs the player out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PrivacyDeleteAccountTest {

    @Test
    public void deleteAccountOpensPageAndPageResultLogsOut() throws Exception {
        Host host = Host.start();
        try {
            PrivacyPagesTest.agree(host);
            assertEquals("returned true", host.run("call privacy hasDeleteAccount {}"));
            // A known session key lets the URL check below match it exactly.
            FPXData.getInstance().getUserData().sessionKey = "session-1";
            host.run("call privacy deleteAccount {}");
            assertNotNull(host.find("Delete account"));
            FunWebView page = PrivacyPagesTest.webView(host.activity().getWindow().getDecorView());
            String url = shadowOf(page).getLastLoadedUrl();
            // The start of the URL must be the privacy address plus this exact query prefix in
            // this order. The fields between the session key and os are not fixed, so only the two
            // ends are checked.
            assertTrue(url, url.startsWith(host.server.url("privacy") + "?app_id=fpx_demo_app&channel_id=1&sub_channel_id=1.0&package_id=1001&session_key=session-1&"));
            assertTrue(url, url.endsWith("&os=android"));

            // what the page's script does once the server has deleted the account
            ((FunH5SDK.Bridge) shadowOf(page).getJavascriptInterface(FunH5SDK.JS_NAME)).postMessage("deleteAccount", "{\"code\":1}");
            // Waits up to 2000 ms for the logout callback; null means none came.
            JSONObject logout = host.awaitCallback("platform", "logout", 2000);
            assertNotNull(logout);
            assertEquals(1, logout.getInt("code"));
        } finally {
            host.stop();
        }
    }
}
