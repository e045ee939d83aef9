/*
 * Draws a tappable check image followed by a text label and keeps a Boolean checked state in step
 * with the image. Tapping the image flips the state, redraws it through refreshCheckedView and
 * then tells the optional OnChangeListener. setChecked changes the state and redraws it without
 * telling the listener. getTextView exposes the label so callers can style it further.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.img_loader.ImgLoader;

public class FPCheckBox extends LinearLayout {

    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Boxed Boolean that is unboxed in refreshCheckedView and in the click handler, so the
     * constructor and setChecked must not be given null.
     */
    private Boolean isChecked = false;
    private OnChangeListener listener;
    private FunSizeAdapter funSizeAdapter;

    public FPCheckBox(Boolean isChecked, Context context, FunSizeAdapter funSizeAdapter) {
        super(context);
        this.isChecked = isChecked;
        this.mContext = context;
        this.funSizeAdapter = funSizeAdapter;
        // Height is 45 design units and width wraps the image plus label.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(45)));
        setGravity(Gravity.CENTER_VERTICAL);

        mImageView = createImageView();
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextView = createTextView();

        // The 10-unit start margin sets the gap between the check image and the label.
        layoutParams.setMarginStart(funSizeAdapter.realSize(10));

        addView(mImageView,new LinearLayout.LayoutParams(funSizeAdapter.realSize(34), funSizeAdapter.realSize(34)));
        addView(mTextView, layoutParams);

        // Called last so the image matches the initial state, replacing the unchecked image loaded
        // in createImageView.
        refreshCheckedView();
    }

    private TextView createTextView() {
        return new TextView(mContext);
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        ImgLoader.load("android_asset://fp_res/fp__checked_false.png").into(imageView);
        // Only the image has the click handler, so tapping the label text does not toggle the
        // state.
        imageView.setOnClickListener(v -> {
            isChecked = !isChecked;
            refreshCheckedView();
            if (listener != null) {
                listener.onChange(isChecked);
            }
        });
        return imageView;
    }

    /**
     * Unlike a tap, this updates the image but does not call the listener.
     */
    public void setChecked(Boolean checked) {
        isChecked = checked;
        refreshCheckedView();
    }

    public Boolean getChecked() {
        return isChecked;
    }

    private void refreshCheckedView() {
        if (isChecked) {
            ImgLoader.load("android_asset://fp_res/fp__checked_true.png").into(mImageView);
        } else {
            ImgLoader.load("android_asset://fp_res/fp__checked_false.png").into(mImageView);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public TextView getTextView() {
        return mTextView;
    }


    public void setTextColor(int color){
        mTextView.setTextColor(color);
    }

    public void setTextSize(int unit,float size){
        mTextView.setTextSize(unit,size);
    }


    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        void onChange(Boolean isChecked);
    }

}
