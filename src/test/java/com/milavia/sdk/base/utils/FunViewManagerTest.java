/*
 * Drives FunViewManager with a minimal FunViewGroup subclass on a real Robolectric activity
 * window, covering the back key and closing by group and view id. A view counts as shown while its
 * root is the activity's decor view, that is, while it is attached to the window. Views carry a
 * group id, so views of different groups can be stacked together, and closing one group leaves the
 * others attached.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FunViewManagerTest {

    private Activity activity;

    /**
     * Sets the group id, view id and cancelable flag at construction, which is all that the
     * manager tests vary.
     */
    static class TestView extends FunViewGroup<TestView> {
        TestView(Context context, String groupId, String viewId, boolean cancelable) {
            super(context);
            setGroupAndViewId(groupId, viewId);
            setCancelable(cancelable);
        }
    }

    @Before
    public void setUp() {
        // setup() runs the activity through its lifecycle so that its window and decor view exist
        // before any view is shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setActivity(activity);
    }

    private boolean shown(TestView view) {
        // A detached view is its own root, so this is true only while the view is attached to this
        // activity's window.
        return view.getRootView() == activity.getWindow().getDecorView();
    }

    @Test
    public void backKeyClosesTheTopViewOnlyWhenItIsCancelable() {
        TestView page = new TestView(activity, "fp-user-center", "page", true);
        List<Object> closed = new ArrayList<>();
        page.setOnCloseListener(closed::add);
        TestView tips = new TestView(activity, "platform", "tips", false);

        FunViewManager.showView(page);
        FunViewManager.showView(tips);
        assertTrue(shown(page));
        // A non-cancelable view on top leaves the key to the game and stays.
        assertFalse(FunViewManager.isConsumeBackPressed());
        assertTrue(shown(tips));

        tips.closeCurrentView();
        // Once tips is closed, the cancelable page is on top, so the key is consumed and the page
        // is closed, which fires its close listener once.
        assertTrue(FunViewManager.isConsumeBackPressed());
        assertNull(page.getParent());
        assertEquals(1, closed.size());
        // With no view left on the stack, the key is not consumed and goes back to the game.
        assertFalse(FunViewManager.isConsumeBackPressed());
    }

    @Test
    public void closeAllViewClosesOnlyThatGroup() {
        TestView login = new TestView(activity, "fp-user-center", "fp_login_phone", false);
        TestView dialog = new TestView(activity, "fp-user-center", "dialog", true);
        TestView tips = new TestView(activity, "platform", "tipsView", false);
        FunViewManager.showView(login);
        FunViewManager.showView(dialog);
        FunViewManager.showView(tips);

        // Closing by group and view id removes only the matching view; login, in the same group,
        // stays shown.
        FunViewManager.closeView("fp-user-center", "dialog");
        assertNull(dialog.getParent());
        assertTrue(shown(login));

        // Removes every remaining fp-user-center view, while the platform group's tips stays
        // attached.
        FunViewManager.closeAllView("fp-user-center");
        assertNull(login.getParent());
        assertNotNull(tips.getParent());
    }
}
