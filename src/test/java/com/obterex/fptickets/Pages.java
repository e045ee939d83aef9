package com.obterex.fptickets;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.example.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** The help-center page shown, and what its web page would do: talk to the app, call the server. */
final class Pages {

    private Pages() {
    }

    /** The game started; the privacy consent (when the privacy module asks for it) given. */
    static Host start() throws Exception {
        Host host = Host.start();
        if (host.tap("Agree and continue")) host.idle(500);
        return host;
    }

    /** The shown help-center web view, or null. */
    static WebView webView() {
        for (View root : Host.windows()) {
            View found = find(root);
            if (found != null) return (WebView) found;
        }
        return null;
    }

    private static View find(View v) {
        if (v instanceof FunWebView && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    static Uri loadedUrl() {
        return Uri.parse(shadowOf(webView()).getLastLoadedUrl());
    }

    /** The page sends the app a message through the bridge, as its script does. */
    static void post(String messageJson) {
        WebView view = webView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "fptickets://postMessage?data=" + Uri.encode(messageJson));
    }

    /** An HTTP request as the page makes it; the answer's body. */
    static byte[] http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static String get(String url) throws Exception {
        return new String(http("GET", url, null), StandardCharsets.UTF_8);
    }
}
