/*
 * Puts three files in the public Pictures folder and opens the tickets page. The page posts an
 * openAlbum action; the test runs the picker from the intent the host activity started and grants
 * every media permission. It checks that only the two images are listed, taps Done, and polls the
 * web view's JavaScript until the upload callback mentions b.jpg. It then parses that callback's
 * JSON, fetches its url and compares the bytes, and counts one upload log line per picture.
 */
package com.obterex.fptickets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.kings.picture.lib.basic.PictureSelectorSupporterActivity;
import com.obterex.example.ExampleApp;
import com.obterex.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Pictures for a ticket: the tickets page asks for the album, the player allows the media
 * permissions and picks the album's pictures, they are uploaded and the page gets their addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class TicketPicturesTest {

    @Test
    public void picturesPickedOnTheTicketsPageAreUploadedForIt() throws Exception {
        // mkdirs is needed because the public Pictures folder may not exist yet in the test
        // environment.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        album.mkdirs();
        // A short byte run starting like a PNG header; the picker lists this file while leaving
        // notes.txt out.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(album, "a.png").toPath(), png);
        Files.write(new File(album, "b.jpg").toPath(), new byte[]{4, 5});
        Files.write(new File(album, "notes.txt").toPath(), new byte[]{6});
        Host host = Pages.start();
        try {
            host.run("call common openHelpCenter {\"entrance\":2}");
            // Sent the way the page's script would send it: openAlbum, allowing up to 3 pictures.
            Pages.post("{\"type\":\"action\",\"code\":0,\"data\":{\"sdkEvent\":\"openAlbum\",\"max\":3,\"albumType\":1}}");

            Intent open = shadowOf(host.activity()).getNextStartedActivity();
            PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, open).setup().get();
            host.idle(100);
            ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_MEDIA_IMAGES"));
            // Granting in the shadow application makes later permission checks pass, and the
            // fragment is also told the result directly.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            Fragment page = picker.getSupportFragmentManager().getFragments().get(0);
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            host.idle(100);
            String screen = host.screen();
            // The whole screen text is the failure message; a.png and b.jpg must be listed and
            // notes.txt must not.
            assertTrue(screen, screen.contains("a.png") && screen.contains("b.jpg") && !screen.contains("notes.txt"));

            host.run("tap Done");
            String js = "";
            // Up to 300 polls of 50 ms each; the last evaluated script is expected to be the
            // upload callback for b.jpg.
            for (int i = 0; i < 300 && !js.contains("b.jpg"); i++) {
                host.idle(50);
                js = String.valueOf(shadowOf(Pages.webView()).getLastEvaluatedJavascript());
            }
            assertTrue(js, js.startsWith("javascript:onPictureUploaded('"));
            // The JSON sits between the first and last single quote; doubled backslashes are
            // turned back into single ones so it parses.
            JSONObject uploaded = new JSONObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')).replace("\\\\", "\\"));
            assertEquals(js, 0, uploaded.getInt("code"));
            // The url in the callback serves b.jpg's two bytes, {4, 5}.
            assertArrayEquals(new byte[]{4, 5}, Pages.http("GET", uploaded.getString("url"), null));
            // Two upload lines, one for each picked picture.
            assertEquals(2, host.server.log().stream().filter(l -> l.startsWith("[help_center] upload")).count());
        } finally {
            host.stop();
        }
    }
}
