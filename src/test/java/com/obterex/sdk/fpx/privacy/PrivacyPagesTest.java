/*
 * Checks that the privacy open call brings back the consent dialog after it was already accepted.
 * It also checks that the policy and user-agreement pages load the URLs set under company_privacy
 * in the fpx_config.json asset. The expected URLs are read from that file, so the test follows
 * changes to it. agree and webView are shared with the other privacy tests.
 */
package com.obterex.sdk.fpx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.privacy.FPPrivacy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** "open" shows the consent flow; the policy and agreement pages load the config's URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PrivacyPagesTest {

    @Test
    public void openShowsConsentAndPagesLoadCompanyPrivacyUrls() throws Exception {
        // The path is relative, so the test must run with the module root as working directory.
        JSONObject paths = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/fpx_config.json").toPath())))
                .getJSONObject("company_privacy");
        Host host = Host.start();
        try {
            // Clears the dialog shown at startup, so the find after open proves the call showed it
            // again.
            agree(host);
            assertNull(host.find("Agree and continue"));
            host.run("call privacy open {}");
            assertNotNull("consent shown on the game's call", host.find("Agree and continue"));
            agree(host);

            FPPrivacy.openPrivacyPolicy();
            host.idle(100);
            assertNotNull(host.find("Privacy Policy"));
            assertEquals(paths.getString("privacy_path"), shadowOf(webView(host.activity().getWindow().getDecorView())).getLastLoadedUrl());
            // The policy page must be closed before the agreement opens, or webView could return
            // the old page.
            host.back();
            host.idle(100);
            assertNull(host.find("Privacy Policy"));

            FPPrivacy.openUserAgreement();
            host.idle(100);
            assertNotNull(host.find("User Agreement"));
            assertEquals(paths.getString("user_path"), shadowOf(webView(host.activity().getWindow().getDecorView())).getLastLoadedUrl());
        } finally {
            host.stop();
        }
    }

    /** Taps agree and lets the dialog's delayed close run. */
    static void agree(Host host) {
        assertTrue(host.tap("Agree and continue"));
        // 200 ms of main-looper time lets the close run; with less, the dialog would still be
        // found by the caller's next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Depth-first search for the first shown FunWebView in the tree; null when there is none.
     */
    static FunWebView webView(View v) {
        if (v instanceof FunWebView && v.isShown()) return (FunWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FunWebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
