/*
 * Builds a toolbar that shows a logo where the title variant shows text. The icon path stored in
 * shared preferences is decoded and shown when it loads; otherwise a bundled default logo is
 * chosen by whether the app is global. A close button sits at the end edge and an optional back
 * button at the start edge. Both forward clicks to listener fields that are read at click time, so
 * the setters can be called after construction.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.upload.utils.ImageFactory;

public class ToolbarViewNew extends RelativeLayout {

    private View.OnClickListener backListener;
    private View.OnClickListener closedListener;


    public ToolbarViewNew(Context context, FunSizeAdapter sizeAdapter, boolean backVisibility) {
        super(context);
        init(context, sizeAdapter, backVisibility);
    }

    /**
     * Called by the constructor. Children are added logo, then close, then back, so later ones
     * draw above the logo where they overlap.
     */
    public void init(Context context, FunSizeAdapter sizeAdapter, boolean backVisibility) {
        /*toolbar容器*/
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeAdapter.realSize(90)));

        /*logo*/
        ImageView leftImageView = new ImageView(context);

        // The logo box is 268 by 90 units, centred horizontally with a 20-unit top offset. No
        // scale type is set, so ImageView's default FIT_CENTER keeps the image's aspect ratio
        // inside the box.
        RelativeLayout.LayoutParams  lpleftImg = new RelativeLayout.LayoutParams(sizeAdapter.realSize(268), sizeAdapter.realSize(90));
        lpleftImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpleftImg.setMargins(sizeAdapter.realSize(90), sizeAdapter.realSize(20), sizeAdapter.realSize(90), 0);
        //判断加载默认的logo
        String defaultLogo = "";
        String icon = FunSPref.getStr(FunSdk.getAppContext(), ConstantInternal.Shared.USER_CENTER_ICON_PATH,"");
        Bitmap pictureBitmap = null;
        // An empty path skips decoding. A decode that throws is only logged, which leaves
        // pictureBitmap null so the default asset is used. The 536 by 170 request size passed to
        // the decoder is separate from the 268 by 90 display box.
        if (!TextUtils.isEmpty(icon)) {
            try {
                pictureBitmap = ImageFactory.getSmallBitmap(icon,536, 170);
            }catch (Exception e) {
                FunLog.w("ToolbarViewNew=="+e);
            }
        }
        // A non-global app gets the _cn asset and a global one gets the generic asset. This choice
        // depends on FunLanguageUtils, not on the configured game area.
        if (!FunLanguageUtils.isAPPGlobal()) {
            defaultLogo = "android_asset://fp_res/fp__logo_default_cn.png";
        } else {
            defaultLogo = "android_asset://fp_res/fp__logo_default.png";
        }
        //优先展示客户端上传的icon,否则展示默认的logo
        if (pictureBitmap != null) {
            leftImageView.setImageBitmap(pictureBitmap);
        }else {
           ImgLoader.load(defaultLogo).into(leftImageView);
        }

        this.addView(leftImageView, lpleftImg);

        /* 关闭按钮 */
        ImageView closeImageView = new ImageView(context);
        ImgLoader.load("android_asset://fp_res/fp__toolbar_close.png").into(closeImageView);

        RelativeLayout.LayoutParams lpCloseImg = new RelativeLayout.LayoutParams(sizeAdapter.realSize(90), sizeAdapter.realSize(90));
        // Padding of 33 inside the 90-unit box leaves 90 - 33 - 33 = 24 units for the close icon,
        // while the full box stays tappable.
        closeImageView.setPadding(sizeAdapter.realSize(33), sizeAdapter.realSize(33), sizeAdapter.realSize(33), sizeAdapter.realSize(33));
        lpCloseImg.addRule(RelativeLayout.CENTER_VERTICAL);
        lpCloseImg.addRule(RelativeLayout.ALIGN_PARENT_END);

        closeImageView.setOnClickListener(v -> {
            if (closedListener != null) {
                closedListener.onClick(v);
            }
            // Runs after the closed listener, whether or not one is set, and uses the close
            // button's window token.
            hideKeyBoard(closeImageView);
        });
        this.addView(closeImageView, lpCloseImg);

        /*back*/
        if (backVisibility) {
            ImageView backImageView = new ImageView(context);
            ImgLoader.load("android_asset://fp_res/fp__back.png").autoMirrored().into(backImageView);

            RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(sizeAdapter.realSize(20), sizeAdapter.realSize(33));
            lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
            lpBack.addRule(RelativeLayout.ALIGN_START);
            lpBack.setMarginStart(sizeAdapter.realSize(33));
            // backListener is read when the button is tapped; if it is still null, the tap is a
            // no-op.
            backImageView.setOnClickListener(v -> {
                if (backListener != null) {
                    backListener.onClick(v);
                }
            });
            this.addView(backImageView, lpBack);
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard(View view) {
        // getSystemService may return null, and then the keyboard is left as it is.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOnClosedListener(View.OnClickListener closedListener) {
        this.closedListener = closedListener;
    }
}
