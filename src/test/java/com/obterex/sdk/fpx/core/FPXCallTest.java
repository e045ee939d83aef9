package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's calls through FPX with the shipped config: routing, the framework error codes, the
 * permission module and deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class FPXCallTest {

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void callsBeforeInitAreDroppedAndUnknownNamesReportTheirCode() throws Exception {
        CoreTestSupport host = new CoreTestSupport().attach(new CoreTestSupport.BaseContext());
        assertEquals("", FPX.callString("nosuch", "open", map()));
        assertEquals(0, host.callbacks.size());

        host.start(null);
        assertEquals("", FPX.callString("nosuch", "open", map()));
        assertEquals(-1001, host.result("nosuch/open").getInt("code"));
        assertEquals("", FPX.callString("permission", "nosuch", map()));
        assertEquals(-1002, host.result("permission/nosuch").getInt("code"));
        assertEquals("", host.result("permission/nosuch").getString("data"));
    }

    @Test
    public void permissionModuleChecksAndRequestsThroughTheSystem() throws Exception {
        CoreTestSupport host = new CoreTestSupport().attach(new CoreTestSupport.BaseContext()).start(null);
        assertEquals("unauthorized", FPX.callString("permission", "checkPermissions", map("permission", "RECORD_AUDIO")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals("authorized", FPX.callString("permission", "checkPermissions", map("permission", "RECORD_AUDIO")));

        Map<String, Object> alert = map("title", "Camera", "content", "to scan", "go", "Settings", "cancel", "No");
        FPX.call("permission", "requestPermissions", map("permission", "CAMERA", "alert", alert));
        assertEquals("android.permission.CAMERA", shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(host.activity).getLastRequestedPermission().requestCode;
        FPX.lifecycle.onRequestPermissionsResult(requestCode, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        CoreTestSupport.idle();

        JSONObject result = host.result("permission/requestPermissions");
        assertNotNull(host.callbacks.toString(), result);
        assertEquals(1, result.getInt("code"));
        assertEquals("CAMERA", result.getJSONObject("data").getString("type"));
        assertEquals(1, result.getJSONObject("data").getInt("granted"));

        FPX.call("permission", "toAppSetting", map());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void deepLinkOfANewIntentIsReportedAsOpenURL() throws Exception {
        CoreTestSupport host = new CoreTestSupport().attach(new CoreTestSupport.BaseContext()).start(null);
        FPX.lifecycle.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fpxdemo://open?id=7")));
        CoreTestSupport.idle();
        JSONObject result = host.result("platform/openURL");
        assertNotNull(host.callbacks.toString(), result);
        assertEquals(1, result.getInt("code"));
        assertEquals("fpxdemo://open?id=7", result.getJSONObject("data").getString("openURL"));
    }
}
