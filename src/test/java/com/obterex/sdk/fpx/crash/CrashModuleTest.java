/*
 * Checks that crash module calls made after consent arrive at Crashlytics in order: a log line,
 * the user id, the custom keys as one map, and a recorded exception built from name, reason and a
 * JSON stack list.
 */
package com.obterex.sdk.fpx.crash;

import static org.junit.Assert.assertEquals;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The crash module hands each call to CrashFirebase, which reports to Crashlytics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CrashModuleTest {

    @Test
    public void crashCallsReachCrashlytics() throws Exception {
        Host host = Host.start();
        try {
            host.tap("Agree and continue");
            host.idle(300);
            host.run("call crash crashLog {\"log_message\":\"boom\"}");
            host.run("call crash setUserId {\"userId\":\"u1\"}");
            // Both keys go into a single setCustomKeys entry and keep their JSON types, a number
            // and a boolean.
            host.run("call crash setCustomKey {\"level\":3,\"vip\":true}");
            // stackTrace is a JSON list sent as a string, which becomes the one frame
            // Game.run(Game.cs:12).
            host.run("call crash recordException {\"name\":\"NPE\",\"reason\":\"x was null\","
                    + "\"stackTrace\":\"[{\\\"class\\\":\\\"Game\\\",\\\"method\\\":\\\"run\\\",\\\"file\\\":\\\"Game.cs\\\",\\\"line\\\":12}]\"}");
            // The whole Crashlytics log is compared, so any extra call before these four fails the
            // test.
            assertEquals(List.of("log boom", "setUserId u1", "setCustomKeys {level=3, vip=true}",
                            "recordException java.lang.Exception: NPE:x was null | at Game.run(Game.cs:12)"),
                    FirebaseCrashlytics.getInstance().log());
        } finally {
            host.stop();
        }
    }
}
