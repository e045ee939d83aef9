package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obterex.example.Host;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Starts the example game with the stand-in server's account rules, past privacy consent. One
 * start a test class: the build runs each class in a new process.
 */
final class PlatformRun {

    /** Real time a wait may take: runs are slow when test processes run side by side. */
    private static final long WAIT_MS = 20000;

    private PlatformRun() {
    }

    /** modes: the server rules of stub.account ("activation", "risk", "ban", "down", "captcha", "deleting"). */
    static Host start(String... modes) throws Exception {
        System.setProperty("stub.account", String.join(",", modes));
        Host host;
        try {
            host = Host.start();
        } finally {
            System.clearProperty("stub.account");
        }
        host.run("tap Agree and continue");
        JSONObject init = callback(host, "init", 1);
        assertEquals(1, init.getInt("code"));
        awaitLog(host, "[passport] /api/get_config -> 0");
        // the account SDK applies the config on the UI thread
        host.idle(500);
        return host;
    }

    /** A game in China: a Chinese SIM; with oneTap, a CN game with a one-tap app id. */
    static Host startInChina(boolean oneTap) throws Exception {
        Host host = Host.start();
        shadowOf((TelephonyManager) host.activity().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        if (oneTap) {
            BaseWrapperManager.getInstance().getHttpDomainConfig("passport").put("game_area", "CN").put("rich_auth_id", "ra-demo-app");
        }
        host.run("tap Agree and continue");
        assertEquals(1, callback(host, "init", 1).getInt("code"));
        awaitLog(host, "[passport] /api/get_config -> 0");
        // the account SDK applies the config on the UI thread
        host.idle(500);
        return host;
    }

    /** Waits for the server to print a line starting with prefix; returns it. */
    static String awaitLog(Host host, String prefix) {
        for (long end = System.currentTimeMillis() + WAIT_MS; System.currentTimeMillis() < end; ) {
            List<String> log = host.server.log();
            for (int j = log.size() - 1; j >= 0; j--) {
                if (log.get(j).startsWith(prefix)) return log.get(j);
            }
            host.idle(25);
        }
        fail("server never printed " + prefix + "\n" + host.server.log());
        return null;
    }

    /** Waits for a shown view with that text; returns whether it came. */
    static boolean awaitView(Host host, String text) {
        for (long end = System.currentTimeMillis() + WAIT_MS; host.find(text) == null && System.currentTimeMillis() < end; ) {
            host.idle(25);
        }
        return host.find(text) != null;
    }

    /** The code the passport server printed for that address. */
    static String sentCode(Host host, String to) {
        String line = awaitLog(host, "[passport] code for " + to + ": ");
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** The n-th (from 1) callback of platform/function; fails if it does not come. */
    static JSONObject callback(Host host, String function, int n) throws Exception {
        JSONObject json = host.awaitCallback("platform", function, n, WAIT_MS);
        if (json == null) fail("no callback platform/" + function + " #" + n + ": " + host.callbacks());
        return json;
    }

    /** How many platform/function callbacks came so far. */
    static long count(Host host, String function) {
        return host.callbacks().stream().filter(l -> l.startsWith("platform " + function + " ")).count();
    }
}
