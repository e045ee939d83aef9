/*
 * Runs FPXLaunchActivity on its own, without the example host, and checks that it starts the game
 * activity named in the application's meta-data only after consent. Before each test, the target
 * class is written into the shadow package info. Agreeing starts the game and finishes the
 * launcher, and a second launch then skips the dialog. Disagreeing and then exiting finishes
 * without starting anything.
 */
package com.obterex.sdk.fpx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.obterex.example.ExampleApp;
import com.obterex.example.GameActivity;
import com.obterex.sdk.fpx.core.launch.FPXLaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FPXLaunchActivity asks for consent before it starts the game activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PrivacyLaunchTest {

    @Before
    public void gameActivityMetaData() {
        Bundle meta = new Bundle();
        meta.putString("FPXToGameActivity", GameActivity.class.getName());
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Must be in place before any launch activity is built, since the agree test expects
        // GameActivity as the started component.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    @Test
    public void agreeStartsGameActivityAndNextLaunchAsksNothing() {
        Activity launch = Robolectric.buildActivity(FPXLaunchActivity.class).setup().get();
        // Nothing may start while the consent dialog is open.
        assertNull(shadowOf(launch).getNextStartedActivity());
        click(launch, "Agree and continue");
        Intent started = shadowOf(launch).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // Built in the same test so the consent saved by the first launch still holds.
        Activity second = Robolectric.buildActivity(FPXLaunchActivity.class).setup().get();
        assertNull("no consent dialog after agreeing", find(second.getWindow().getDecorView(), "Agree and continue"));
        assertNotNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void refuseFinishesWithoutStartingTheGame() {
        Activity launch = Robolectric.buildActivity(FPXLaunchActivity.class).setup().get();
        // Disagree leads to a second dialog, and its Exit game button is the one that finishes the
        // launcher.
        click(launch, "Disagree");
        click(launch, "Exit game");
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    /**
     * Fails with the text in the message when no shown TextView matches, so a missing button
     * reports clearly and does not throw a NullPointerException.
     */
    private static void click(Activity activity, String text) {
        TextView v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, v);
        v.performClick();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string exactly.
     * A view that is not shown stops the search of its whole subtree, and null comes back when
     * nothing matches.
     */
    static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
