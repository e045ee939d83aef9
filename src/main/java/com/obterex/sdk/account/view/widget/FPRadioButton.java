/*
 * A selectable card that shows a bound account's type icon and display name, with an outline that
 * turns thicker and orange when selected. Tapping an unselected card selects it and reports its
 * BindInfo to the registered listener. Tapping a card that is already selected does nothing, so
 * deselecting is left to callers of setSelect(false), as FPRadioGroup does.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.img_loader.ImgLoader;

public class FPRadioButton extends LinearLayout {
    private Context context;
    private FunSizeAdapter funSizeAdapter;
    /**
     * Kept as a field so that updateUI can restyle this same background in place instead of
     * replacing it.
     */
    private GradientDrawable drawable;
    private FPUser.BindInfo bindInfo;
    private OnSelectListener onSelectListener;
    private Boolean isSelect = false;
    /**
     * Created in the constructor and exposed through getRBParams so a parent RelativeLayout can
     * add positioning rules; the size is 310x75 design units.
     */
    private RelativeLayout.LayoutParams RBParams;

    public FPRadioButton(Context context, FunSizeAdapter funSizeAdapter, FPUser.BindInfo bindInfo) {
        super(context);
        this.context = context;
        this.funSizeAdapter = funSizeAdapter;
        this.bindInfo = bindInfo;

        setGravity(Gravity.CENTER_VERTICAL);
        //设置背景
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//矩形
        drawable.setCornerRadius(this.funSizeAdapter.realSize(15));//圆角
        drawable.setColor(Color.WHITE);//背景颜色
        // The stroke widths here and in updateUI are raw pixels, not scaled like the corner
        // radius.
        drawable.setStroke(1, Color.parseColor("#40000000"));//边框粗细及颜色
        setBackground(drawable);

        RBParams = new RelativeLayout.LayoutParams(
                this.funSizeAdapter.realSize(310),
                this.funSizeAdapter.realSize(75));
        setLayoutParams(RBParams);

        ImageView imageView = new ImageView(context);
        LayoutParams image_LL = new LinearLayout.LayoutParams(this.funSizeAdapter.realSize(50), this.funSizeAdapter.realSize(50));
        ImgLoader.load(bindInfo.bindType.icon).into(imageView);
        image_LL.setMargins(
                this.funSizeAdapter.realSize(20),
                0,
                this.funSizeAdapter.realSize(10),
                0);

        TextView textView = new TextView(context);
        textView.setText(bindInfo.displayName);
        textView.setTextColor(Color.parseColor("#6d6d6d"));
        // Applies the outline for the current state, which is unselected at construction.
        updateUI();
        addView(imageView, image_LL);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard makes repeated taps on the selected card silent, so the listener
                // fires only when the state changes to selected.
                if (!isSelect) {
                    isSelect = true;
                    updateUI();
                    if (onSelectListener!=null){
                        onSelectListener.onSelect(isSelect,FPRadioButton.this.bindInfo);
                    }
                }
            }
        });
    }

    public Boolean getSelect() {
        return isSelect;
    }

    /**
     * Changes only the outline and never calls the listener; the group uses this to deselect cards
     * without causing callbacks.
     */
    public void setSelect(Boolean select) {
        isSelect = select;
        updateUI();
    }

    private void updateUI() {
        if (drawable != null) {
            if (isSelect) {
                drawable.setStroke(2,Color.parseColor("#fffe6917"));
            } else {
                drawable.setStroke(1,Color.parseColor("#40000000"));
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public RelativeLayout.LayoutParams getRBParams() {
        return RBParams;
    }

    /**
     * Package-private, so only classes in this package, such as FPRadioGroup, can implement it.
     */
    interface OnSelectListener {
        void onSelect(Boolean isSelect, FPUser.BindInfo bindInfo);
    }
}
