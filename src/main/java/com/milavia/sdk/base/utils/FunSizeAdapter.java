package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.milavia.sdk.base.FunSdk;

/**
 * Scales sizes from a design canvas (the "axure" size, e.g. 750x1334) to the screen in pixels.
 * The canvas is fitted into the screen, so the smaller of the two ratios is used.
 */
public class FunSizeAdapter {

    private final int mAxureWidth;
    private final int mAxureHeight;

    private FunSizeAdapter(int axureWidth, int axureHeight) {
        mAxureWidth = axureWidth;
        mAxureHeight = axureHeight;
    }

    public static FunSizeAdapter obtain(int axureWidth, int axureHeight) {
        return new FunSizeAdapter(axureWidth, axureHeight);
    }

    public int realSize(int size) {
        return realSize((float) size);
    }

    /**
     * Pixels for a design size, rounded. A non-zero size never rounds to 0, so thin lines stay.
     */
    public int realSize(float size) {
        int px = Math.round(realSizeF(size));
        if (px == 0 && size != 0) {
            px = size > 0 ? 1 : -1;
        }
        return px;
    }

    public float realSizeF(int size) {
        return realSizeF((float) size);
    }

    public float realSizeF(float size) {
        return size * scale();
    }

    private float scale() {
        DisplayMetrics dm = displayMetrics();
        if (mAxureWidth <= 0 || mAxureHeight <= 0) {
            return 1f;
        }
        return Math.min(dm.widthPixels / (float) mAxureWidth, dm.heightPixels / (float) mAxureHeight);
    }

    // The current activity's metrics follow its orientation; the app's are used before there is one.
    private static DisplayMetrics displayMetrics() {
        Activity activity = FunSdk.getActivity();
        Context context = activity != null ? activity : FunSdk.getAppContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
