/*
 * Builds an abstract full-screen base view that places a centered white rounded card inside itself
 * and returns an inner container for subclasses to fill. The constructor sets the design size from
 * the current orientation and mirrors the layout for right-to-left languages. It also asks the
 * notch manager for cutout info and, when the callback reports a notch, pads the view away from
 * it. Subclasses implement initView and put their content into the RelativeLayout that createView
 * returns.
 */
package com.obterex.sdk.account.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.screenutil.INotchScreen;
import com.milavia.sdk.base.screenutil.NotchScreenManager;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

public abstract class FPCenterBaseView<T extends FunViewGroup<T>> extends FunViewGroup<T> {

    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;


    public FPCenterBaseView(Context context) {
        super(context);
        setCancelable(true);
        Configuration mConfiguration = context.getResources().getConfiguration();
        // The same design pair is used in both orientations, with width and height swapped:
        // landscape passes 1332 x 750 and portrait 750 x 1332.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setAxureSize(1332, 750);
        } else {
            super.setAxureSize(750, 1332);
        }
        if(FunLanguageUtils.isLTR()){
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }else{
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Orientation is read once here, so the callback applies padding for the orientation at
        // construction time, not at the time the result arrives.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Pad the view away from the display cutout
        NotchScreenManager.getInstance().getNotchInfo(FunSdk.getActivity(), new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // Only the first cutout rect is used. In landscape both sides get rect.right, so a
                // rect (0,0,120,80) gives 120 px on the left and the right. In portrait the top
                // gets the larger of top and bottom, so the same rect gives 80.
                if (notchScreenInfo.hasNotch) {
                    Rect rect = notchScreenInfo.notchRects.get(0);
                    if (isLandscape) {
                        setPadding(rect.right, 0, rect.right, 0);
                    } else {
                        setPadding(0, Math.max(rect.top, rect.bottom), 0, 0);
                    }
                }
            }
        });
    }

    public abstract void initView(Context context);

    /**
     * Each call adds a new match-parent RelativeLayout to this view, so calling it twice stacks
     * two cards. Positive sizes are treated as design units and converted with realSize. Zero and
     * negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through unchanged as
     * layout constants.
     */
    public RelativeLayout createView(int parentWidth, int parentHeight) {
        Context context_relativeLayout = getContext();
        RelativeLayout relativeLayout_2 = new RelativeLayout(context_relativeLayout);
        ViewGroup.LayoutParams layoutParams = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout_2.setLayoutParams(layoutParams);
        addView(relativeLayout_2);
        Context context_linearLayout = getContext();
        LinearLayout linearLayout_1 = new LinearLayout(context_linearLayout);
        if (parentWidth > 0) {
            parentWidth = getSizeAdapter().realSize(parentWidth);
        }
        if (parentHeight > 0) {
            parentHeight = getSizeAdapter().realSize(parentHeight);
        }
        RelativeLayout.LayoutParams layoutParams2 = new
                RelativeLayout.LayoutParams(parentWidth, parentHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout_1.setLayoutParams(layoutParams2);
        relativeLayout_2.addView(linearLayout_1, layoutParams2);
        GradientDrawable gradientDrawable_parent = new GradientDrawable();
        gradientDrawable_parent.setShape(GradientDrawable.RECTANGLE);
        // Radius and stroke come from a fixed 1332 x 750 adapter whatever the orientation. The
        // stroke is the same white as the fill, so it does not show as a separate border.
        gradientDrawable_parent.setCornerRadius(FunSizeAdapter.obtain(1332, 750).realSize(30f));
        gradientDrawable_parent.setColor(Color.WHITE);
        gradientDrawable_parent.setStroke(FunSizeAdapter.obtain(1332, 750).realSize(30f), Color.WHITE);
        linearLayout_1.setBackground(gradientDrawable_parent);
        Context context_relativeLayout_child = getContext();
        RelativeLayout relativeLayout_child = new RelativeLayout(context_relativeLayout_child);
        linearLayout_1.addView(relativeLayout_child);
        return relativeLayout_child;
    }

    /**
     * Lets callers pass a listener that may be null; a null listener makes the click a no-op.
     */
    public void onClickEvent(View.OnClickListener sListener, View view) {
        if (sListener != null) {
            sListener.onClick(view);
        }
    }

}
