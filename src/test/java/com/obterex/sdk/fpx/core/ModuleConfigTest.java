/*
 * Checks how module configs are loaded into BaseWrapperManager's cache: which entries are kept and
 * in what order, which module init adds, how an empty list behaves, and how the common module
 * passes calls and lifecycle to its plugins. Each test builds fresh assets with CoreTestSupport,
 * attaches the application, and then runs the activity start and FPX.init.
 */
package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.fpx.common.CommonWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The module config rules of BaseWrapperManager, as FPX's attach and init apply them.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {

    /**
     * A common module entry with no plugins, used as the one loadable entry in the first test.
     */
    private static final String COMMON = "{\"module_name\":\"common\",\"module_class_name\":\"com.obterex.sdk.fpx.common.CommonWrapper\",\"sdk_list\":[]}";

    /**
     * Module names in cache order, copied into a new list. The order assertions rely on the cache
     * keeping insertion order.
     */
    private static ArrayList<String> modules() {
        return new ArrayList<>(BaseWrapperManager.getInstance().getWrappersCache().keySet());
    }

    @Test
    public void loadableModulesAreCachedInOrderWithTrackingAndInitAddsPermission() throws Exception {
        // x names a class that cannot be loaded and y has no module_name, so only z is expected to
        // be cached, as common.
        String config = "{\"x\":{\"module_name\":\"nosuch\",\"module_class_name\":\"com.example.NoSuchWrapper\"},"
                + "\"y\":{\"module_class_name\":\"com.obterex.sdk.fpx.common.CommonWrapper\"},"
                + "\"z\":" + COMMON + "}";
        CoreTestSupport host = new CoreTestSupport().attach(CoreTestSupport.assets(config));
        // tracking is cached after attach even though the config lists no such module.
        assertEquals(Arrays.asList("common", "tracking"), modules());
        assertTrue(BaseWrapperManager.getInstance().getWrappersCache().get("common") instanceof CommonWrapper);

        host.start(null);
        // After init the third entry is permission, which init adds.
        assertEquals("permission", modules().get(2));
        // The module that failed to load still answers a call, with code -1001 in its open
        // callback.
        assertEquals(-1001, callCode(host, "nosuch"));
    }

    @Test
    public void anEmptyModuleListLeavesFPXWithoutModules() throws Exception {
        CoreTestSupport host = new CoreTestSupport().attach(CoreTestSupport.assets("{}")).start(null);
        assertTrue(modules().isEmpty());
        // With no modules cached, a call to permission produces no callback at all.
        FPX.call("permission", "checkPermissions", null);
        assertTrue(host.callbacks.isEmpty());
    }

    @Test
    public void commonHandsCallsAndLifecycleToItsPlugins() throws Exception {
        // extr is expected to reach the plugin's attachBaseContext as part of its entry JSON.
        String config = "{\"c\":{\"module_name\":\"common\",\"module_class_name\":\"com.obterex.sdk.fpx.common.CommonWrapper\","
                + "\"sdk_list\":[{\"plugin_class_name\":\"" + EchoPlugin.class.getName() + "\",\"extr\":{\"k\":\"v\"}}]}}";
        new CoreTestSupport().attach(CoreTestSupport.assets(config)).start(null);
        assertTrue(EchoPlugin.getInstance().entry, EchoPlugin.getInstance().entry.contains("\"extr\":{\"k\":\"v\"}"));
        // FPX.callString returns the String result of the plugin method, which is found by the
        // name echo.
        assertEquals("hi", FPX.callString("common", "echo", java.util.Collections.singletonMap("text", "hi")));

        FPX.lifecycle.onPause();
        assertEquals(Arrays.asList("onPause"), EchoPlugin.getInstance().events);
    }

    /**
     * Calls open on the given module and returns the code of the first wrapper/open callback.
     * result gives null if none has arrived, and getInt on null would then throw.
     */
    private static int callCode(CoreTestSupport host, String wrapper) throws Exception {
        FPX.call(wrapper, "open", null);
        return host.result(wrapper + "/open").getInt("code");
    }
}
