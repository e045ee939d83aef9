package com.milavia.sdk.base.screenutil;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Reads the display cutout of an activity (API 28+) and lets a window draw into it.
 */
public class NotchScreenManager {

    private NotchScreenManager() {
    }

    private static class Holder {
        private static final NotchScreenManager INSTANCE = new NotchScreenManager();
    }

    public static NotchScreenManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lets the activity's content lay out into the cutout area on the short edges.
     */
    public void setDisplayInNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Answers at once when the window's insets are known, else once the decor view is attached.
     * Before API 28, or without an activity, the answer is "no notch".
     */
    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        if (callback == null) {
            return;
        }
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onResult(new INotchScreen.NotchScreenInfo());
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getRootWindowInsets() != null) {
            callback.onResult(readNotch(decorView));
        } else {
            decorView.post(() -> callback.onResult(readNotch(decorView)));
        }
    }

    private static INotchScreen.NotchScreenInfo readNotch(View decorView) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            info.notchRects.addAll(cutout.getBoundingRects());
        }
        info.hasNotch = !info.notchRects.isEmpty();
        return info;
    }
}
