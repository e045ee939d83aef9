/*
 * Reads the host app's package name and icon. Each method takes a context and falls back to the
 * SDK's application context when it is null. getIconBitMap builds on getIcon and draws drawables
 * that are not bitmaps into a new bitmap.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

/** The host app's package and icon. */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        Context c = context != null ? context : FunSdk.getAppContext();
        // With no context at all, the result is an empty string.
        return c == null ? "" : c.getPackageName();
    }

    /** The app icon, null when it cannot be read. */
    public static Drawable getIcon(Context context) {
        Context c = context != null ? context : FunSdk.getAppContext();
        if (c == null) return null;
        try {
            return c.getPackageManager().getApplicationIcon(c.getPackageName());
        } catch (Throwable e) {
            // Any failure during the lookup is logged as a warning and ends in null, not an
            // exception.
            FunLog.w("[AppUtils|getIcon] failed", e);
            return null;
        }
    }

    /** The app icon drawn into a bitmap, null when there is none. */
    public static Bitmap getIconBitMap(Context context) {
        Drawable icon = getIcon(context);
        if (icon == null) return null;
        // A BitmapDrawable's own bitmap is returned directly, without drawing.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        // Drawables with no intrinsic size cannot be sized into a bitmap, so they give null.
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints within the drawable's bounds, so they must cover the whole bitmap first.
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }
}
