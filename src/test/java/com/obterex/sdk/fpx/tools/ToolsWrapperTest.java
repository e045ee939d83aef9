package com.obterex.sdk.fpx.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.FPXInternal;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.stub.server.StubServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tools module as the game gets it: loaded at init (no privacy module, so only the tools
 * module asks the config server), and called by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsWrapperTest {

    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    private StubServer server;

    @Before
    public void startGame() throws Exception {
        // fresh SDK singletons: Robolectric keeps them between tests
        Field manager = BaseWrapperManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        for (String name : new String[]{"isInit", "fpxListener", "initCode"}) {
            Field f = FPXInternal.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(FPXInternal.getInstance(), f.getType() == boolean.class ? false : f.getType() == int.class ? 0 : null);
        }
        DeviceUtils.getDeviceInfo().outClientIP = "";

        Application app = RuntimeEnvironment.getApplication();
        server = new StubServer(new JSONObject(new String(app.getAssets().open("fpx_config.json").readAllBytes(), StandardCharsets.UTF_8))).start();
        FPX.lifecycle.attachBaseContext(app, app);
        FPX.lifecycle.onApplicationCreate(app);
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).create().get();
        FPX.lifecycle.onCreated(activity, null);
        FPX.init(Collections.singletonMap("servers", server.servers().toString()),
                (wrapper, function, json) -> callbacks.add(wrapper + "/" + function + " " + json));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void initLearnsTheClientAddressFromTheConfigServer() throws Exception {
        assertTrue(server.log().toString(), await(() -> "127.0.0.1".equals(DeviceUtils.getDeviceInfo().outClientIP)));
        assertTrue(server.log().stream().anyMatch(line -> line.startsWith("[config]") && line.contains("\"package_id\":\"1001\"")));
    }

    @Test
    public void getClientIPInfoCalledByNameAnswersTheAddress() throws Exception {
        FPX.call("tools", "getClientIPInfo", new HashMap<>());
        assertTrue(callbacks.toString(), await(() -> callbacks.stream().anyMatch(l -> l.startsWith("tools/getClientIPInfo "))));
        String line = callbacks.stream().filter(l -> l.startsWith("tools/getClientIPInfo ")).findFirst().get();
        JSONObject result = new JSONObject(line.substring(line.indexOf(' ') + 1));
        assertEquals(1, result.getInt("code"));
        assertEquals("127.0.0.1", result.getJSONObject("data").getString("client_ip"));
    }
}
