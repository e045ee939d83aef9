package com.obterex.sdk.fpx;

import android.app.Activity;

import com.obterex.sdk.fpx.platform.splash.SplashManager;

/**
 * Loaded by name from FPX.callGoogleSplash in the game's first activity: shows the start splash.
 */
public class Splash {

    public Splash() {
    }

    public void onCreated(Activity activity) {
        SplashManager.getInstance().showSplash(activity);
    }
}
