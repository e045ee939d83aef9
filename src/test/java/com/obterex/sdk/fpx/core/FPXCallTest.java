/*
 * Checks that a view intent delivered through onNewIntent reaches the game's listener as a
 * platform/openURL callback that carries the link unchanged.
 */
package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A deep link reaches the game through FPX (routing and the permission module: ExampleHostTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FPXCallTest {

    @Test
    public void deepLinkOfANewIntentIsReportedAsOpenURL() throws Exception {
        // Boots FPX with a plain base context, so the shipped assets are used, and passes no init
        // parameters.
        CoreTestSupport host = new CoreTestSupport().attach(new CoreTestSupport.BaseContext()).start(null);
        FPX.lifecycle.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fpxdemo://open?id=7")));
        CoreTestSupport.idle();
        JSONObject result = host.result("platform/openURL");
        // The whole callback list is the failure message, which shows what arrived instead.
        assertNotNull(host.callbacks.toString(), result);
        assertEquals(1, result.getInt("code"));
        assertEquals("fpxdemo://open?id=7", result.getJSONObject("data").getString("openURL"));
    }
}
