/*
 * Builds a bare activity, hands it to FunSdk, attaches FPPrivacy and sets policy and terms URLs,
 * then calls openPrivacy three times and collects each answer. A dialog is found by walking the
 * shown views under the decor view for a TextView whose text starts with a given prefix. The
 * second call answers TRUE at once without showing anything. The third call comes after only the
 * policy URL changed: it shows the updated-policy dialog and gives no answer yet.
 */
package com.obterex.sdk.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The consent rule: asked on the first run, not again once agreed, again when the policy changes. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRuleTest {

    @Test
    public void firstRunAsksAgreedDoesNotUpdatedPolicyAsksAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.onCreated(activity, null);
        FPPrivacy.attach("app", "");
        FPPrivacy.setDefaultUrl("http://127.0.0.1/policy/1", "http://127.0.0.1/terms/1");
        View root = activity.getWindow().getDecorView();
        List<Boolean> answers = new ArrayList<>();

        FPPrivacy.openPrivacy(answers::add);
        assertNotNull("first run", find(root, "Welcome!"));
        find(root, "Agree and continue").performClick();
        // The click's answer is posted, so the main looper is run for 200 ms before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, answers.size());

        FPPrivacy.openPrivacy(answers::add);
        assertNull("agreed: no dialog", find(root, "Agree and continue"));
        // answers.get(1) is the second call's answer, given without any dialog.
        assertEquals(Boolean.TRUE, answers.get(1));

        FPPrivacy.setDefaultUrl("http://127.0.0.1/policy/2", "http://127.0.0.1/terms/1");
        FPPrivacy.openPrivacy(answers::add);
        assertNotNull("policy updated", find(root, "We have updated"));
        // Still two answers, because the updated-policy dialog is open and waits for the user.
        assertEquals(2, answers.size());
    }

    private static TextView find(View v, String text) {
        // Hidden views and their whole subtrees are skipped, so a dismissed dialog is no longer
        // found.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
