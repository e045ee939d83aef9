/*
 * Checks FunResUtil lookups by resource name against the application's resources: a known string
 * name gives its text, a missing string gives "", and a missing drawable gives 0.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;

import com.milavia.sdk.base.FunSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FunResUtilTest {

    @Test
    public void looksUpByNameAndGivesEmptyForAMissingName() {
        // The lookups resolve names through the app context, so it is set before any call.
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        assertEquals("FPX", FunResUtil.getString("fpx_sdk_name"));
        // Screens pick a fallback text when a string is absent (PlatformGuestLoginErrorView).
        assertEquals("", FunResUtil.getString("fp_no_such_string"));
        assertEquals(0, FunResUtil.getDrawable("fp_no_such_drawable"));
    }
}
