/*
 * Covers the given activity's content with a white, click-absorbing layer showing the app icon,
 * then removes it after SPLASH_MS; a flag in the single shared instance limits this to the first
 * call that gets an activity.
 */
package com.obterex.sdk.fpx.platform.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavia.sdk.base.log.FunLog;

/**
 * The start splash: the game's icon on white over the game's screen for a moment, once per
 * process. It needs an activity; with only the application context nothing is shown.
 */
public class SplashManager {

    private static final long SPLASH_MS = 1000;
    private boolean shown;

    private SplashManager() {
    }

    private static class InstanceImpl {
        private static final SplashManager mInstance = new SplashManager();
    }

    public static SplashManager getInstance() {
        return InstanceImpl.mInstance;
    }

    public void showSplash(Context context) {
        // A non-activity context returns before the flag is set, so a later call with an activity
        // can still show the splash.
        if (!(context instanceof Activity)) {
            FunLog.d("[SplashManager] no activity yet, splash skipped");
            return;
        }
        if (shown) {
            return;
        }
        // Set before the views are built, so any later call stops at the check above.
        shown = true;
        Activity activity = (Activity) context;
        FrameLayout splash = new FrameLayout(activity);
        splash.setBackgroundColor(Color.WHITE);
        // Clickable so touches on the layer are consumed instead of reaching the game views
        // beneath it.
        splash.setClickable(true);
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        // 96 dp in pixels, e.g. density 2.0 gives 192 px per side.
        int size = (int) (96 * activity.getResources().getDisplayMetrics().density);
        splash.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splash.postDelayed(() -> {
            // Removes the layer only while it is still attached; one already detached is left
            // alone.
            if (splash.getParent() instanceof ViewGroup) {
                ((ViewGroup) splash.getParent()).removeView(splash);
            }
        }, SPLASH_MS);
    }
}
