/*
 * Builds one row of an account list: a horizontal strip holding an icon, a bold title, a flexible
 * spacer, a subtitle and an arrow, with a thin divider line stacked below it. The constructor
 * picks the size adapter from the screen orientation before calling initView, because every size
 * in the layout comes from that adapter. setData later fills the row from an AccountData object
 * and shows or hides the arrow, and it relies on initView having already created the child views.
 */
package com.obterex.sdk.account.view.user_center.item;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.img_loader.ImgLoader;

public class AccountItemView extends LinearLayout {
    /**
     * Chosen once in the constructor from the orientation at creation time, and final, so a later
     * rotation does not change the sizes of an existing row.
     */
    private final FunSizeAdapter funSizeAdapter;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivIcon;
    private ImageView ivArrow;


    public AccountItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // The two design dimensions are swapped by orientation: landscape passes (1332, 750) and
        // portrait passes (750, 1332).
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            funSizeAdapter = FunSizeAdapter.obtain(1332,750);
        }else {
            funSizeAdapter = FunSizeAdapter.obtain(750,1332);
        }

        // The row is one unit taller than the strip added in initView, so the one-unit divider
        // fits below it: 100 + 1 = 101 design units.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(101)));

        initView();
    }


    private void initView() {
        Context context = getContext();

        //上部分
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The strip is added first and the divider last, so in this vertical layout the divider
        // sits under the content.
        addView(itemLayout,new LayoutParams(LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(100)));

        //左图标
        ivIcon = new ImageView(context);
        LayoutParams layoutParamsIcon = new LayoutParams(funSizeAdapter.realSize(54),funSizeAdapter.realSize(54));
        layoutParamsIcon.setMarginStart(funSizeAdapter.realSize(36));
        itemLayout.addView(ivIcon,layoutParamsIcon);


        //标题 - 文案
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,realSizeF(30));
        tvTitle.setTextColor(Color.parseColor("#FF14171A"));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(funSizeAdapter.realSize(16));
        itemLayout.addView(tvTitle,layoutParams);

        // A zero-width view with weight 1 takes all leftover width, which pushes the subtitle and
        // arrow to the end of the row while the icon and title stay at the start.
        View spaceView = new View(context);
        LayoutParams spaceLp = new LayoutParams(0,1);
        spaceLp.weight = 1;
        itemLayout.addView(spaceView,spaceLp);


        //已绑定 - 文案
        tvSubtitle = new TextView(context);
        tvSubtitle.setTextColor(Color.parseColor("#FF14171A"));
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,realSize(30));
        LayoutParams tvSubtitleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemLayout.addView(tvSubtitle, tvSubtitleLp);

        ivArrow = new ImageView(context);
        LayoutParams arrowLp = new LayoutParams(funSizeAdapter.realSize(25),funSizeAdapter.realSize(25));
        // The 36-unit end margin mirrors the icon's 36-unit start margin, so both edges of the row
        // have the same inset.
        arrowLp.setMarginStart(realSize(10));
        arrowLp.setMarginEnd(realSize(36));
        itemLayout.addView(ivArrow,arrowLp);

        ImgLoader.load("android_asset://fp_res/fp__arrow.png").
                asDrawable()
                .autoMirrored().into(ivArrow);


        //分割线
        View lineView = new View(getContext());
        lineView.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        addView(lineView,new LayoutParams(LayoutParams.MATCH_PARENT,funSizeAdapter.realSize(1)));
    }



    /**
     *初始化item的一些绑定信息
     */
    public void setData(AccountData data, boolean isShow) {


        // data and data.loginType are dereferenced without checks, so both must be non-null, and
        // the views used here exist only because the constructor already ran initView.
        tvTitle.setText(data.getTitle());
        ImgLoader.load(data.loginType.icon)
                .asDrawable()
                .into(ivIcon);

        //文案
        tvSubtitle.setText(data.getSubTitle());
        // INVISIBLE rather than GONE keeps the arrow's space, so the subtitle does not slide
        // sideways when the arrow is hidden.
        ivArrow.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);

    }




    /**
     * Thin wrapper that passes an int design size to the adapter fixed in the constructor.
     */
    private int realSize(int pxValue){
        return  funSizeAdapter.realSize(pxValue);
    }

    private float realSizeF(int size) {
        return funSizeAdapter.realSizeF(size);
    }

}
