/*
 * Runs three shares in a row and appends each callback's code to results, so the final list checks
 * both the codes and the order of the answers. host.idle runs the posted work between steps. Each
 * system share is read back from Robolectric's record of started activities as a chooser that
 * wraps an ACTION_SEND intent. The text share is checked for its body, and the image share for its
 * stream URI and read grant.
 */
package com.obterex.sdk.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.obterex.example.ExampleApp;
import com.obterex.example.Host;
import com.obterex.sdk.plugin.social.Constant.ShareType;
import com.obterex.sdk.plugin.social.share.ShareInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sharing job: the game loads its channels, shares text and an image through the Android share
 * sheet (ShareType.SYSTEM), and a channel that was not loaded answers through EmptyShare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SystemShareTest {

    @Test
    public void systemShareSheetAndUnloadedChannel() throws Exception {
        Host host = Host.start();
        try {
            List<String> results = new ArrayList<>();
            SocialManager social = SocialManager.getInstance();
            // Weibo has no helper in this build: it is skipped and gets no channel
            social.init(new JSONObject().put("System", new JSONObject()).put("Weibo", new JSONObject()));
            // Lets init's posted work finish before the channel list is read.
            host.idle(100);
            // Only System becomes a channel, because the Weibo entry is dropped during init.
            assertEquals(1, social.getShareChannels().size());
            assertEquals(100, social.getShareChannels().get(0).toJson().getInt("type"));

            social.shareText(ShareType.SYSTEM, new ShareInfo.Build().setTit("Invite").setContent("Come play with me").build(),
                    (code, msg) -> results.add("text " + code));
            host.idle(100);
            // getNextStartedActivity takes the oldest recorded start, so each share's chooser is
            // consumed once and in order.
            Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
            // The chooser carries the real send intent as its EXTRA_INTENT, and the text is
            // checked on that inner intent.
            Intent sent = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("Come play with me", sent.getStringExtra(Intent.EXTRA_TEXT));

            // a local picture goes out as a content URI of the SDK's file provider
            File picture = new File(host.activity().getFilesDir(), "shot.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The first bytes of a PNG signature are enough here: the share needs an existing
                // file path, not an image that decodes.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            social.shareImages(ShareType.SYSTEM, new ShareInfo.Build().setImages(Collections.singletonList(picture.getPath())).build(),
                    (code, msg) -> results.add("image " + code));
            host.idle(100);
            // This is the second chooser; its inner intent carries the picture as EXTRA_STREAM.
            Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
            assertNotNull(stream);
            assertEquals("content", stream.getScheme());
            assertEquals("com.obterex.sdk.fpx.social.fileprovider", stream.getAuthority());
            // Without the read grant, the receiving app could not open the content URI.
            assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            // No channel was loaded for Weibo, so this share answers through the fallback with
            // code 1 and starts no activity.
            social.shareUrl(ShareType.WEIBO, new ShareInfo.Build().setUrl("https://example.com").build(), (code, msg) -> results.add("weibo " + code));
            host.idle(100);
            // Both system shares answered 0 and the unloaded channel answered 1, in the order the
            // calls were made.
            assertEquals(List.of("text 0", "image 0", "weibo 1"), results);
        } finally {
            host.stop();
        }
    }
}
