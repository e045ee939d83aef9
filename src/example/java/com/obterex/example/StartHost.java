package com.obterex.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The start: boots the example game under Robolectric and runs the commands of the file named by
 * -Dscript (one a line): call, tap, type, back, home, message, wait, screen, shot (README). Every callback is printed.
 * -Dlog=true also prints the SDK's log; -Dlauncher=true starts at the SDK's launch screen
 * (FPXLaunchActivity), which starts the game. Run: mvn -B -q test -Dtest=StartHost -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
        Host host = Boolean.getBoolean("launcher") ? Host.startWithLauncher() : Host.start();
        System.out.println("started; stand-in server at " + host.server.url(""));
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("script")))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                System.out.println("> " + line.trim());
                String out = host.run(line);
                if (!out.isEmpty()) System.out.println(out);
            }
        } finally {
            host.stop();
        }
    }
}
