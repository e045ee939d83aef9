/*
 * Helpers for the social login tests. They start a host past consent and wait until its config is
 * applied, wait for numbered platform callbacks and server log lines, and act out the parts of a
 * sign-in outside the game. Each wait polls by idling the host in 25 ms steps up to a cap, and
 * fails the test with the current state when the cap is reached. start must come first; the init
 * callback it awaits is number 1.
 */
package com.obterex.sdk.account.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obterex.example.Host;
import com.obterex.sdk.account.impl.ConstantInternal;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The example game started past privacy consent, and the parts of a sign-in that happen outside
 * the game: the provider's page (an activity for result) and Discord's OAuth redirect.
 */
final class SocialRun {

    private SocialRun() {
    }

    static Host start() throws Exception {
        Host host = Host.startAgreed();
        // The init callback must arrive first and report code 1 before any login is tried.
        assertEquals(1, callback(host, "init", 1).getInt("code"));
        awaitLog(host, "[passport] /api/get_config -> 0");
        // the answer is applied: the providers of its support lists are loaded
        for (int i = 0; i < 200 && !SocialFactory.support(ConstantInternal.LoginType.KEY_LOGIN_TYPE_FACEBOOK); i++) {
            // At most 200 steps of 25 ms, about 5 s of host time. The method returns without
            // failing even if the Facebook provider never becomes supported.
            host.idle(25);
        }
        return host;
    }

    /** The n-th (from 1) callback of platform/function; fails if it does not come. */
    static JSONObject callback(Host host, String function, int n) throws Exception {
        // Waits up to 6000 ms for that callback. A null result fails the test and lists every
        // callback seen so far, which shows what came instead.
        JSONObject json = host.awaitCallback("platform", function, n, 6000);
        if (json == null) fail("no callback platform/" + function + " #" + n + ": " + host.callbacks());
        return json;
    }

    static void awaitLog(Host host, String prefix) {
        // Scans the whole server log up to 200 times, 25 ms apart, and returns as soon as any line
        // starts with the prefix. A line printed before this call also counts.
        for (int i = 0; i < 200; i++) {
            for (String line : host.server.log()) {
                if (line.startsWith(prefix)) return;
            }
            host.idle(25);
        }
        fail("server never printed " + prefix + "\n" + host.server.log());
    }

    static long serverLines(Host host, String prefix) {
        // Counts matching lines over the whole log, including lines from earlier steps with the
        // same host; the result is 0 when none match.
        return host.server.log().stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** Discord's page redirects to the app's redirect url with the page's state and a code. */
    static void discordRedirect(Host host, String redirect, String code) {
        WebView web = null;
        // Waits up to 100 steps of 25 ms for a shown WebView in any window. The assignment inside
        // the condition keeps the latest search result for the check below.
        for (int i = 0; i < 100 && (web = webView(Host.windows())) == null; i++) {
            host.idle(25);
        }
        assertNotNull("no OAuth page", web);
        String state = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
        // Hands the redirect to the page's WebViewClient as if the page had navigated there, then
        // idles 100 ms so the app can act on it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect + "?code=" + code + "&state=" + state);
        host.idle(100);
    }

    private static WebView webView(Iterable<View> roots) {
        for (View root : roots) {
            // Returns the first shown WebView, checking windows in the order Host.windows yields
            // them.
            View v = find(root, WebView.class);
            if (v != null) return (WebView) v;
        }
        return null;
    }

    private static View find(View v, Class<?> type) {
        // Depth-first search. A view of the type that is not shown is passed over, but its
        // children are still searched.
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the shown icon that displays the given fp_res asset. */
    static void tapIcon(Host host, String asset) throws Exception {
        Bitmap want;
        // Decodes the asset the icon should display, so it can be compared with each ImageView's
        // bitmap.
        try (InputStream in = host.activity().getAssets().open("fp_res/" + asset)) {
            want = BitmapFactory.decodeStream(in);
        }
        // Up to 400 tries 25 ms apart, about 10 s of host time. The first match is clicked, and
        // the host idles 300 ms for the tap to take effect.
        for (int i = 0; i < 400; i++) {
            for (View root : Host.windows()) {
                View icon = icon(root, want);
                if (icon != null) {
                    icon.performClick();
                    host.idle(300);
                    return;
                }
            }
            host.idle(25);
        }
        // The failure message includes host.screen() to show what was on screen instead.
        fail("no icon " + asset + " on\n" + host.screen());
    }

    private static View icon(View v, Bitmap want) {
        // Matches only a shown ImageView whose drawable is a BitmapDrawable with the same size and
        // pixels by Bitmap.sameAs; an icon drawn any other way is not found.
        if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().sameAs(want)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = icon(((ViewGroup) v).getChildAt(i), want);
                if (f != null) return f;
            }
        }
        return null;
    }
}
