/*
 * Checks that FunSdk forwards lifecycle events to callbacks registered by key. Registering under a
 * used key replaces the old callback. A callback may unregister itself and throw without stopping
 * the others. Each event reaches a then c.
 */
package com.milavia.sdk.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.milavia.sdk.base.lifecycle.FunLifecycle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunSdkTest {

    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        // FunSdk's registry is reached through static methods and outlives a test, so the keys
        // used here are removed after each run.
        for (String key : new String[]{"a", "b", "c"}) FunSdk.unregisterLifecycleCallback(key);
    }

    private FunLifecycle.LifecycleCallback recorder(String name) {
        return new FunLifecycle.LifecycleCallback() {
            @Override
            public void onResumed() {
                calls.add(name + ".onResumed");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                // The request code is recorded so the expected list shows each event for each
                // callback.
                calls.add(name + ".permission " + requestCode);
            }
        };
    }

    @Test
    public void lifecycleReachesEveryCallbackByKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FunSdk.onCreated(activity, null);
        assertEquals(activity, FunSdk.getActivity());

        FunSdk.registerLifecycleCallback("a", recorder("old"));
        FunSdk.registerLifecycleCallback("a", recorder("a"));   // same key replaces
        FunSdk.registerLifecycleCallback("b", new FunLifecycle.LifecycleCallback() {
            @Override
            public void onResumed() {
                FunSdk.unregisterLifecycleCallback("b");        // may leave while it runs
                throw new IllegalStateException("fails");      // stops no other callback
            }
        });
        FunSdk.registerLifecycleCallback("c", recorder("c"));

        FunSdk.onResumed();
        FunSdk.onRequestPermissionResult(5, new String[0], new int[0]);
        FunSdk.onResumed();

        // b never records anything and is gone by the second onResumed. "old" never appears
        // because a replaced it.
        assertEquals(Arrays.asList("a.onResumed", "c.onResumed", "a.permission 5", "c.permission 5",
                "a.onResumed", "c.onResumed"), calls);
    }
}
