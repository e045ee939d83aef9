/*
 * Checks the servers config that BaseWrapperManager exposes by service name. Entries passed in
 * FPX.init's servers parameter replace only those services, and the others keep their local
 * values. Saved server answers are read from the store chosen by the app config's env. Each test
 * first resets FPX's singleton state through CoreTestSupport.
 */
package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;

import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The servers config: what the game passes to FPX.init, and what the config server answered on
 * an earlier start, merged over the local fpx_config.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /**
     * A module config with only the common module and no plugins, so attaching loads nothing else.
     */
    private static final String COMMON = "{\"c\":{\"module_name\":\"common\","
            + "\"module_class_name\":\"com.obterex.sdk.fpx.common.CommonWrapper\",\"sdk_list\":[]}}";

    private static BaseWrapperManager manager() {
        return BaseWrapperManager.getInstance();
    }

    @Test
    public void serversGivenToInitReplaceThoseEntriesOnly() throws Exception {
        // The servers value is a JSON string, with the map nested again under its own servers key.
        new CoreTestSupport().attach(new CoreTestSupport.BaseContext()).start(Collections.singletonMap("servers",
                "{\"servers\":{\"tracking\":{\"domain\":\"http://127.0.0.1:9/t\",\"configs\":{\"logagent_app_id\":\"g\"}}}}"));
        assertEquals("http://127.0.0.1:9/t", manager().getHttpDomainUrl("tracking"));
        assertEquals("g", manager().getHttpDomainConfig("tracking").getString("logagent_app_id"));
        // account is not among the passed servers, so its domain comes from the shipped
        // fpx_config.json.
        assertEquals("http://127.0.0.1/account", manager().getHttpDomainUrl("account"));
    }

    @Test
    public void sandboxReadsItsOwnSavedServers() throws Exception {
        // Both stores hold a push domain. With env set to sandbox, only the value saved under the
        // _SANDBOX key may be used.
        FunSPref.putStr(RuntimeEnvironment.getApplication(), "sdk_config_servers",
                "{\"servers\":{\"push\":{\"domain\":\"http://127.0.0.1:9/live\"}}}");
        FunSPref.putStr(RuntimeEnvironment.getApplication(), "sdk_config_servers_SANDBOX",
                "{\"servers\":{\"push\":{\"domain\":\"http://127.0.0.1:9/sandbox\"}}}");
        JSONObject appConfig = CoreTestSupport.shippedAppConfig().put("env", "sandbox");
        // Only attach runs, so the saved servers must already be merged before any init.
        new CoreTestSupport().attach(CoreTestSupport.assets(appConfig, COMMON));
        assertEquals("http://127.0.0.1:9/sandbox", manager().getHttpDomainUrl("push"));
    }
}
