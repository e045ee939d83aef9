/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at density 2.75 gives 28 px.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
