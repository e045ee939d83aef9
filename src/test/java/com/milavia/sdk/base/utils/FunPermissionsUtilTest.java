/*
 * Tests the permission request path under Robolectric. A request made through FunPermissionsUtil
 * or PermissionWrapper is read back as the shadow activity's last permission request. The answer
 * is then fed through FunSdk.onRequestPermissionResult, the way a host activity forwards it. The
 * main looper is idled after each answer so that callbacks posted to it run before the assertions.
 * Before each test, setUp registers a fresh activity with FunSdk, and results gathers every map
 * the request callback reports.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.permissions.FPPermissionParam;
import com.milavia.sdk.base.permissions.FPermissionType;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.permission.PermissionWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FunPermissionsUtilTest {

    private Activity activity;
    /**
     * Every result map given to the request callback, in arrival order; JUnit makes a new instance
     * per test, so the list starts empty each time.
     */
    private final List<Map<FPermissionType, Integer>> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // FunSdk has to hold this activity before any request is made, because the tests read the
        // shadow request back from this same activity.
        FunSdk.onCreated(activity, null);
    }

    private FPPermissionParam param() {
        // One microphone permission, with alert texts that the denial test later looks for in the
        // dialog.
        FPPermissionParam p = new FPPermissionParam(FPermissionType.getPermissionType("android.permission.RECORD_AUDIO"));
        p.setTitle("Microphone");
        p.setContent("Needed for voice chat");
        p.setGo("Settings");
        p.setCancel("Cancel");
        return p;
    }

    /** Asks, then answers through FunSdk as the host forwards the activity's result. */
    private void askAndAnswer(int grant) {
        // Nothing may be reported yet: the callback is expected to wait for the answer, not fire
        // when the request is made.
        FunPermissionsUtil.requestPermissions(param(), results::add);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(0, results.size());
        // The single grant value answers the single permission the param asks for.
        FunSdk.onRequestPermissionResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        // Lets callbacks posted to the main looper run, so results is up to date when the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePermissionModuleCompletesItsInitOnceThePermissionIsAnswered() {
        AtomicInteger completed = new AtomicInteger();
        // Init is given one PermissionInfo, and its completion callback counts calls, so the test
        // can check that init completes exactly once after the answer.
        PermissionWrapper.getInstance().init(Collections.singletonList(new PermissionInfo(param())), completed::incrementAndGet);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        FunSdk.onRequestPermissionResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(1, completed.get());
    }

    @Test
    public void deniedForGoodShowsTheAlertAndReportsZeroWhenClosed() {
        askAndAnswer(PackageManager.PERMISSION_DENIED);

        // After the denial the test expects an alert whose message is the param's content text,
        // and still no result.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Needed for voice chat", shadowOf(dialog).getMessage().toString());
        assertEquals(0, results.size());

        // Pressing the negative (Cancel) button ends the flow; the one reported map then holds
        // RECORD_AUDIO with the value 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(Collections.singletonMap(FPermissionType.RECORD_AUDIO, 0)), results);
    }
}
