package com.obterex.sdk.account.viewmodel.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obterex.example.Host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the example game past privacy consent and logs a player in, as a game does, for the user
 * center jobs. One start a test class: the build runs each class in a new process.
 */
final class UserCenterRun {

    private UserCenterRun() {
    }

    static Host start() throws Exception {
        Host host = Host.start();
        host.run("tap Agree and continue");
        assertEquals(1, callback(host, "init", 1).getInt("code"));
        awaitLog(host, "[passport] /api/get_config -> 0");
        return host;
    }

    /** A guest login; its login data. */
    static JSONObject guest(Host host) throws Exception {
        long before = count(host, "login");
        host.run("call platform login {\"type\":\"guest\"}");
        JSONObject login = callback(host, "login", (int) before + 1);
        assertEquals(1, login.getInt("code"));
        host.idle(2100);
        return login.getJSONObject("data");
    }

    /** A login on the email page with the code the server sent; its login data. */
    static JSONObject emailUser(Host host, String email) throws Exception {
        long before = count(host, "login");
        host.run("call platform login {}");
        assertTrue("email page", awaitView(host, "Enter game"));
        host.run("type 1 " + email);
        host.run("tap Send");
        if (awaitView(host, "Agree")) {
            host.run("tap Agree");
        }
        host.run("type 2 " + sentCode(host, email));
        host.run("tap Enter game");
        JSONObject login = callback(host, "login", (int) before + 1);
        assertEquals(1, login.getInt("code"));
        host.idle(2100);
        return login.getJSONObject("data");
    }

    /** The user center, opened as a game does. */
    static void open(Host host) throws Exception {
        host.run("call platform openUserCenter {}");
        assertTrue("user center", awaitView(host, "User Center"));
        host.idle(1100);
    }

    /**
     * Clicks the topmost shown view with exactly that text: pages opened over others in the same
     * window come later among its children (the runner's tap takes the first).
     */
    static void tapTop(Host host, String text) {
        List<View> roots = Host.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = top(roots.get(i), text);
            if (v != null) {
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                host.idle(300);
                return;
            }
        }
        fail("no shown view with text " + text);
    }

    private static View top(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = top(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()) ? v : null;
    }

    /** Waits for the server to print a line starting with prefix; returns it. */
    static String awaitLog(Host host, String prefix) {
        for (int i = 0; i < 200; i++) {
            List<String> log = host.server.log();
            for (int j = log.size() - 1; j >= 0; j--) {
                if (log.get(j).startsWith(prefix)) return log.get(j);
            }
            host.idle(25);
        }
        fail("server never printed " + prefix + "\n" + host.server.log());
        return null;
    }

    static boolean logged(Host host, String prefix) {
        return host.server.log().stream().anyMatch(l -> l.startsWith(prefix));
    }

    /** Waits for a shown view with that text; returns whether it came. */
    static boolean awaitView(Host host, String text) {
        for (int i = 0; i < 120 && host.find(text) == null; i++) {
            host.idle(25);
        }
        return host.find(text) != null;
    }

    /** Waits for a toast with that text; returns whether it came. */
    static boolean awaitToast(Host host, String text) {
        for (int i = 0; i < 120 && !ShadowToast.showedToast(text); i++) {
            host.idle(25);
        }
        return ShadowToast.showedToast(text);
    }

    /** The code the passport server printed for that address (a phone is "csc-number"). */
    static String sentCode(Host host, String to) {
        String line = awaitLog(host, "[passport] code for " + to + ": ");
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** The n-th (from 1) callback of platform/function; fails if it does not come. */
    static JSONObject callback(Host host, String function, int n) throws Exception {
        JSONObject json = host.awaitCallback("platform", function, n, 6000);
        if (json == null) fail("no callback platform/" + function + " #" + n + ": " + host.callbacks());
        return json;
    }

    static long count(Host host, String function) {
        return host.callbacks().stream().filter(l -> l.startsWith("platform " + function + " ")).count();
    }
}
