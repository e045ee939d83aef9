package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.stub.server.StubServer;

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

    private static final String PRIVACY_AND_COMMON = "{\"p\":{\"module_name\":\"privacy\",\"module_class_name\":\""
            + ConsentPrivacyWrapper.class.getName() + "\"},\"c\":{\"module_name\":\"common\","
            + "\"module_class_name\":\"com.obterex.sdk.fpx.common.CommonWrapper\",\"sdk_list\":[]}}";

    private static BaseWrapperManager manager() {
        return BaseWrapperManager.getInstance();
    }

    @Test
    public void serversGivenToInitReplaceThoseEntriesOnly() throws Exception {
        new CoreTestSupport().attach(new CoreTestSupport.BaseContext()).start(Collections.singletonMap("servers",
                "{\"servers\":{\"tracking\":{\"domain\":\"http://127.0.0.1:9/t\",\"configs\":{\"logagent_app_id\":\"g\"}}}}"));
        assertEquals("http://127.0.0.1:9/t", manager().getHttpDomainUrl("tracking"));
        assertEquals("g", manager().getHttpDomainConfig("tracking").getString("logagent_app_id"));
        assertEquals("http://127.0.0.1/account", manager().getHttpDomainUrl("account"));
    }

    @Test
    public void configServerAnswerAfterConsentIsSavedAndUsedOnTheNextStart() throws Exception {
        ConsentPrivacyWrapper.agree = true;
        JSONObject appConfig = CoreTestSupport.shippedAppConfig();
        StubServer server = new StubServer(appConfig).start();
        try {
            new CoreTestSupport().attach(CoreTestSupport.assets(appConfig, PRIVACY_AND_COMMON))
                    .start(Collections.singletonMap("servers", server.servers().toString()));
            assertTrue(server.log().toString(), CoreTestSupport.await(() ->
                    !FunSPref.getStr(FunSdk.getAppContext(), "sdk_config_servers", "").isEmpty()));
            assertTrue(server.log().toString(), server.log().stream()
                    .anyMatch(line -> line.startsWith("[config]") && line.contains("\"app_id\":\"fpx_demo_app\"")));
            FPXData.getInstance().getAddedData().isEuropeanUnion = null;

            // the next start, without servers from the game
            new CoreTestSupport().attach(CoreTestSupport.assets(appConfig, PRIVACY_AND_COMMON));
            assertEquals(server.url("tracking"), manager().getHttpDomainUrl("tracking"));
            assertEquals(Boolean.FALSE, FPXData.getInstance().getAddedData().isEuropeanUnion);
        } finally {
            server.stop();
        }
    }

    @Test
    public void sandboxReadsItsOwnSavedServers() throws Exception {
        FunSPref.putStr(RuntimeEnvironment.getApplication(), "sdk_config_servers",
                "{\"servers\":{\"push\":{\"domain\":\"http://127.0.0.1:9/live\"}}}");
        FunSPref.putStr(RuntimeEnvironment.getApplication(), "sdk_config_servers_SANDBOX",
                "{\"servers\":{\"push\":{\"domain\":\"http://127.0.0.1:9/sandbox\"}}}");
        JSONObject appConfig = CoreTestSupport.shippedAppConfig().put("env", "sandbox");
        new CoreTestSupport().attach(CoreTestSupport.assets(appConfig, PRIVACY_AND_COMMON));
        assertEquals("http://127.0.0.1:9/sandbox", manager().getHttpDomainUrl("push"));
    }
}
