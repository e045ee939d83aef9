package com.obterex.sdk.fpx.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obterex.example.Host;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.account.viewmodel.login.FPRichauthModel;
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.fpx.platform.view.PlatformActivationView;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Starts the example game with the stand-in server's account rules, past privacy consent. */
final class PlatformRun {

    private PlatformRun() {
    }

    /** modes: the server rules of stub.account ("activation", "risk", "ban", "down", "captcha"). */
    static Host start(String... modes) throws Exception {
        forgetProcess();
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
        return host;
    }

    /**
     * Tests share one process: the account SDK's singletons and the click guards start afresh, as
     * in a new game process.
     */
    static void forgetProcess() throws Exception {
        String[][] statics = {{"com.obterex.sdk.account.ObteRexID", "instance"},
                {"com.obterex.sdk.account.impl.AccountManager", "instance"},
                {"com.obterex.sdk.account.impl.ConfigManager", "instance"},
                {"com.obterex.sdk.account.impl.CallbackManager", "instance"},
                {"com.obterex.sdk.account.viewmodel.UIManager", "uiManager"},
                {"com.obterex.sdk.account.viewmodel.login.FPRichauthModel", "mInstance"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        FPRichauthModel.isInit = false;
        PlatformActivationView.mActivationCode = "";
        Field last = PlatformWrapperExternal.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field clicks = FPClickUtils.class.getDeclaredField("LAST_CLICK");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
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

    /** The code the passport server printed for that address. */
    static String sentCode(Host host, String to) {
        String line = awaitLog(host, "[passport] code for " + to + ": ");
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** The n-th (from 1) callback of platform/function; fails if it does not come. */
    static JSONObject callback(Host host, String function, int n) throws Exception {
        String prefix = "platform " + function + " ";
        for (int i = 0; i < 200; i++) {
            int seen = 0;
            for (String line : host.callbacks()) {
                if (line.startsWith(prefix) && ++seen == n) return new JSONObject(line.substring(prefix.length()));
            }
            host.idle(25);
        }
        fail("no callback platform/" + function + " #" + n + ": " + host.callbacks());
        return null;
    }

    /** How many platform/function callbacks came so far. */
    static long count(Host host, String function) {
        return host.callbacks().stream().filter(l -> l.startsWith("platform " + function + " ")).count();
    }
}
