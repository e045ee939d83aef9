/*
 * Checks what the album helper does when its media permissions are refused. refuse() opens the
 * album from a game activity, runs the picker activity from the started intent, and denies every
 * permission it requested. With no rationale flagged, the snackbar shows the settings text; its
 * button opens the app details settings, and Cancel reports onCancel. With rationale flagged, the
 * warning is shown instead, and confirming makes a new permission request. find walks the view
 * tree to reach texts by their resource strings.
 */
package com.obterex.fptickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kings.picture.lib.basic.PictureSelectorSupporterActivity;
import com.kings.picture.lib.entity.LocalMedia;
import com.kings.picture.lib.interfaces.OnResultCallbackListener;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album's media permission refused: the helper reports it, and its snackbar offers a retry
 * while the system may still ask, else the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class KGPictureSelectorHelperTest {

    /**
     * Records each callback as text ("picked n" or "cancel") so a test can compare the whole
     * sequence.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // Resource lookups through FunResUtil need the app context, and the helper starts its
        // picker from the activity registered with FunSdk.
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setActivity(game);
    }

    /** Opens the album and refuses its permissions; the album page. */
    private PictureSelectorSupporterActivity refuse() {
        // The helper starts an activity from the game; nothing runs until the test builds it from
        // the recorded intent.
        KGPictureSelectorHelper.openAlbum(2, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                results.add("picked " + result.size());
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // Building from the exact started intent gives the picker the arguments the helper put
        // there.
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // One denied value for each requested permission, so the result arrays match in length.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result goes straight to the picker's first fragment, which is the one expected to
        // handle the permission answer.
        Fragment page = picker.getSupportFragmentManager().getFragments().get(0);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Lets the fragment's posted UI work, such as showing the snackbar, finish before the
        // caller searches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void refusedForGoodLeadsToTheSettingsPage() {
        PictureSelectorSupporterActivity picker = refuse();
        // Without a rationale flag, the refusal is treated as final, and the settings text is
        // expected.
        assertNotNull(find(picker.getWindow().getDecorView(), FunResUtil.getString("kg_help__permission_setting")));
        find(picker.getWindow().getDecorView(), FunResUtil.getString("picture_go_setting")).performClick();
        // The settings button opens the app's details page, seen as the next activity the
        // application started.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        find(picker.getWindow().getDecorView(), "Cancel").performClick();
        // Cancel reports onCancel exactly once, and nothing was picked.
        assertEquals(List.of("cancel"), results);
    }

    @Test
    public void refusedOnceOffersToAskAgain() {
        // Flagging a rationale for all three media permissions marks them as ones the system may
        // still ask for.
        for (String p : new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        PictureSelectorSupporterActivity picker = refuse();
        assertNotNull(find(picker.getWindow().getDecorView(), FunResUtil.getString("kg_help__permission_warning")));
        // Kept so the test can tell whether confirming makes a new request.
        ShadowActivity.PermissionsRequest first = shadowOf(picker).getLastRequestedPermission();
        find(picker.getWindow().getDecorView(), FunResUtil.getString("fp_ticket__confirm")).performClick();
        // A different request object proves that confirming asked the system again.
        assertNotSame(first, shadowOf(picker).getLastRequestedPermission());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. An empty
     * string never matches, so a missing resource string (FunResUtil gives "" for those) makes
     * find return null instead of some empty view.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && !text.isEmpty() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
