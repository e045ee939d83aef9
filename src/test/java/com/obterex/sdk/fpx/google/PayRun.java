package com.obterex.sdk.fpx.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obterex.example.Host;

import org.json.JSONObject;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game past privacy consent (init answered) for the pay jobs; one start a
 * test class, as the build runs each class in a new process.
 */
final class PayRun {

    private PayRun() {
    }

    static Host start() throws Exception {
        Host host = Host.start();
        host.run("tap Agree and continue");
        assertEquals(1, callback(host, "init", 1).getInt("code"));
        return host;
    }

    static void guestLogin(Host host) throws Exception {
        host.run("call platform login {\"type\":\"guest\"}");
        assertEquals(1, callback(host, "login", 1).getInt("code"));
    }

    /** The game asks for the products (the store's details come with them) before it sells one. */
    static void products(Host host) throws Exception {
        host.run("call platform getProductsInfo {}");
        assertEquals(1, callback(host, "getProductsInfo", 1).getInt("code"));
    }

    /** The n-th (from 1) callback of platform/function; fails if it does not come. */
    static JSONObject callback(Host host, String function, int n) throws Exception {
        JSONObject json = host.awaitCallback("platform", function, n, 6000);
        if (json == null) fail("no callback platform/" + function + " #" + n + ": " + host.callbacks());
        return json;
    }

    /** How many server lines start with prefix. */
    static long count(Host host, String prefix) {
        return host.server.log().stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** Waits until the server has printed n lines starting with prefix. */
    static void awaitLog(Host host, String prefix, int n) {
        await(host, () -> count(host, prefix) >= n, "server line #" + n + " " + prefix);
    }

    static void await(Host host, BooleanSupplier done, String what) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.idle(25);
        }
        if (!done.getAsBoolean()) {
            List<String> log = host.server.log();
            fail("never: " + what + "\n" + log);
        }
    }
}
