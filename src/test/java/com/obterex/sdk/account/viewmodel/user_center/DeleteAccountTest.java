/*
 * Logs in as a guest, taps Delete account in the user center and waits for a shown WebView in the
 * activity's window. The page's last loaded URL must start with the privacy server's base and a
 * query. It must also carry the session key from the guest's login callback.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "Delete account" row fires the host's FPAccountDeleteCallback; the platform hands it
 * to the privacy module, whose delete page opens for this account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class DeleteAccountTest {

    @Test
    public void rowOpensPrivacyDeletePage() throws Exception {
        Host host = UserCenterRun.start();
        try {
            JSONObject login = UserCenterRun.guest(host);
            UserCenterRun.open(host);
            host.run("tap Delete account");
            WebView page = null;
            // Up to 80 polls 25 ms apart, idling before each search so the page has time to
            // appear.
            for (int i = 0; i < 80 && page == null; i++) {
                host.idle(25);
                // Searches only the activity's own decor view, unlike the social helper, which
                // searches every window.
                page = webView(host.activity().getWindow().getDecorView());
            }
            assertNotNull("privacy delete page", page);
            String url = shadowOf(page).getLastLoadedUrl();
            // The base must be followed directly by ?, so the URL continues with a query string.
            assertTrue(url, url.startsWith(host.server.url("privacy") + "?"));
            // Matching the session key from the login callback ties the page to this guest's
            // account.
            assertTrue(url, url.contains("session_key=" + login.getString("session_key")));
        } finally {
            host.stop();
        }
    }

    private static WebView webView(View v) {
        // Depth-first search that returns the first shown WebView; a hidden one is skipped, but
        // its children are still searched.
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
