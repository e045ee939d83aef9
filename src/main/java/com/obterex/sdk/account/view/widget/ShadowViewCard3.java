/*
 * Repaints the outline on every dispatchDraw pass, on a rectangle inset 1 pixel from the view's
 * bounds, using a Paint with the default stroke width, which draws a hairline. The radius, color
 * and padding are fixed at construction in final fields.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * Container that draws a rounded outline in shadowColor over its children. The corner radius is
 * shadowRadius, and the padding is in raw pixels on all sides.
 */
public class ShadowViewCard3 extends RelativeLayout {
    private final int shadowColor;
    private final float shadowRadius;
    private final float shadowOffsetX;
    private final float shadowOffsetY;
    private final int padding;


    public ShadowViewCard3(Context context) {
        // Defaults: radius 20 px, both offsets 1, a light gray color and 1 px padding.
        this(context, 20, 1, 1, Color.parseColor("#FFE7E7E7"), 1);
    }

    public ShadowViewCard3(Context context, float shadowRadius, float shadowOffsetX, float shadowOffsetY, int shadowColor, int padding) {
        super(context);
        this.shadowRadius = shadowRadius;
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
        this.shadowColor = shadowColor;
        this.padding = padding;
        initView();
    }

    private void initView() {
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the outline is painted over them.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(shadowColor);
        paint.setStyle(Paint.Style.STROKE);
        // The 1-pixel inset keeps the stroke from being clipped at the view's edges.
        RectF rect = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, shadowRadius, shadowRadius, paint);
    }
}
