/*
 * Checks that advert track events are renamed per analytics plugin through that plugin's mapping,
 * and that an id a plugin has no mapping for is not sent to it. Three events go out after consent.
 * The Firebase, Facebook and AppsFlyer logs are then cut down to their logEvent lines and compared
 * in order, with the original parameters kept on each line.
 */
package com.obterex.sdk.fpx.advert;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/** Advert track maps the id through each plugin's ad_mapping; unmapped ids are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AdvertTrackTest {

    @Test
    public void eachPluginLogsTheMappedNameAndUnmappedIdsAreDropped() throws Exception {
        Host host = Host.start();
        try {
            host.tap("Agree and continue");
            host.idle(300);
            // ad_login is mapped by all three plugins, and role_id travels with it as a parameter.
            host.run("call advert track {\"event_id\":\"ad_login\",\"role_id\":\"r1\"}");
            // ad_level_up is mapped for Firebase and Facebook only
            host.run("call advert track {\"event_id\":\"ad_level_up\"}");
            // ad_unknown has no mapping in any plugin, so no log gains a line for it.
            host.run("call advert track {\"event_id\":\"ad_unknown\"}");

            assertEquals(List.of("logEvent login {event_id=ad_login, role_id=r1}", "logEvent level_up {event_id=ad_level_up}"),
                    events(FirebaseAnalytics.getInstance(null).log()));
            assertEquals(List.of("logEvent fb_mobile_login {event_id=ad_login, role_id=r1}", "logEvent fb_mobile_level_achieved {event_id=ad_level_up}"),
                    events(AppEventsLogger.log()));
            // AppsFlyer gets only af_login, because ad_level_up has no AppsFlyer mapping.
            assertEquals(List.of("logEvent af_login {event_id=ad_login, role_id=r1}"), events(AppsFlyerLib.getInstance().log()));
        } finally {
            host.stop();
        }
    }

    /**
     * Keeps only lines starting with logEvent and drops other recorded calls, such as consent or
     * setup, so the lists compare event traffic alone.
     */
    private static List<String> events(List<String> log) {
        return log.stream().filter(l -> l.startsWith("logEvent")).collect(Collectors.toList());
    }
}
