package com.milavia.sdk.base.utils;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets a text and shrinks the text size until it fits a box (width x height in pixels). A side
 * that is not positive (e.g. WRAP_CONTENT) sets no bound.
 */
public class FunTvUtil {

    private static final float MIN_TEXT_SIZE_PX = 1f;

    /**
     * One line of text that fits the box.
     */
    public static void autoFitText(TextView textView, String text, int width, int height) {
        fit(textView, text, width, height, false);
    }

    /**
     * Text wrapped to the box width whose lines together fit the box height.
     */
    public static void autoFitMoreLine(TextView textView, String text, int width, int height) {
        fit(textView, text, width, height, true);
    }

    private static void fit(TextView textView, String text, int width, int height, boolean moreLine) {
        if (textView == null) {
            return;
        }
        String value = text == null ? "" : text;
        textView.setText(value);
        int maxWidth = width - textView.getPaddingLeft() - textView.getPaddingRight();
        int maxHeight = height - textView.getPaddingTop() - textView.getPaddingBottom();
        if (value.isEmpty() || (width <= 0 && height <= 0)) {
            return;
        }
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = textView.getTextSize();
        while (size > MIN_TEXT_SIZE_PX && !fits(textView, paint, value, size, maxWidth, maxHeight, width > 0, height > 0, moreLine)) {
            size -= 1f;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private static boolean fits(TextView textView, TextPaint paint, String text, float size, int maxWidth, int maxHeight,
                                boolean boundWidth, boolean boundHeight, boolean moreLine) {
        paint.setTextSize(size);
        if (moreLine && boundWidth) {
            StaticLayout layout = new StaticLayout(text, paint, Math.max(maxWidth, 1), Layout.Alignment.ALIGN_NORMAL,
                    textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
            return !boundHeight || layout.getHeight() <= maxHeight;
        }
        if (boundWidth && paint.measureText(text) > maxWidth) {
            return false;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return !boundHeight || (fm.descent - fm.ascent) <= maxHeight;
    }
}
