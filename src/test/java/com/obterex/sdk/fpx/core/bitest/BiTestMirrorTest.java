/*
 * Checks that when a content provider is registered at the authority funsdk.bi.test, the SDK
 * inserts a row for each uploaded tracking line and for ad events. QaApp registers QaProvider
 * before the example app starts. The provider appends every inserted ContentValues to the shared
 * ROWS list, and the test scans ROWS for a row whose eventName matches and whose data JSON has the
 * wanted type.
 */
package com.obterex.sdk.fpx.core.bitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.bi.Collector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** With the QA app's provider (content://funsdk.bi.test) present, uploads and ad events are mirrored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BiTestMirrorTest.QaApp.class)
public class BiTestMirrorTest {

    /**
     * Shared by the provider and the test. Every access locks on the list itself, so an insert
     * never overlaps a scan.
     */
    static final List<ContentValues> ROWS = new ArrayList<>();

    /** The QA app's provider: keeps every row inserted. */
    public static class QaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends under the lock and returns the new row count as the row's id, so the first
            // insert yields the given uri plus /1.
            synchronized (ROWS) {
                ROWS.add(values);
                return Uri.withAppendedPath(uri, String.valueOf(ROWS.size()));
            }
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The game with the QA app installed before it starts. */
    public static class QaApp extends ExampleApp {
        @Override
        public void onCreate() {
            // Registered before super.onCreate, so the provider exists by the time the example app
            // starts the SDK.
            Robolectric.setupContentProvider(QaProvider.class, "funsdk.bi.test");
            super.onCreate();
        }
    }

    /**
     * Returns the data JSON of the first row whose eventName equals event and whose data type
     * equals type, or null. Rows with another eventName are skipped before their data is parsed.
     */
    private static JSONObject mirrored(String type, String event) throws Exception {
        synchronized (ROWS) {
            for (ContentValues row : ROWS) {
                if (event.equals(row.getAsString("eventName"))) {
                    JSONObject data = new JSONObject(row.getAsString("data"));
                    if (type.equals(data.getString("type"))) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void uploadedLinesAndAdEventsAreMirrored() throws Exception {
        Host host = Host.startAgreed();
        try {
            host.run("call tracking track {\"event\":\"mirror_me\",\"type\":0}");
            // The collector wait shows the line was uploaded, but the mirror row can come later,
            // so the loop polls up to 100 times with 50 ms of idling, about 5 s in all.
            assertNotNull(Collector.await(host, "mirror_me"));
            for (int i = 0; i < 100 && mirrored("bi", "mirror_me") == null; i++) {
                host.idle(50);
            }

            JSONObject bi = mirrored("bi", "mirror_me");
            assertNotNull(bi);
            assertEquals("fpx_logagent", bi.getString("platform"));
            // The bi row holds the uploaded line as a JSON string in body, while the ad row's body
            // is an object with event_id.
            assertEquals("mirror_me", new JSONObject(bi.getString("body")).getString("event"));
            JSONObject ad = mirrored("ad", "mirror_me");
            assertEquals("mirror_me", ad.getJSONObject("body").getString("event_id"));
            // launch_start is also expected among the mirrored bi rows, although the test never
            // sends it.
            assertTrue(mirrored("bi", "launch_start") != null);
        } finally {
            host.stop();
        }
    }
}
