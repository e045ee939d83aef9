/*
 * Builds a fixed-size logo banner centred in a full-size RelativeLayout. It shows the icon whose
 * path is stored in shared preferences when that icon decodes, and otherwise a bundled default
 * logo chosen by the configured game area. Each call to create returns a new, independent view
 * tree, and the class keeps no state.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.upload.utils.ImageFactory;

public class SloganView {

    /**
     * builtIn logo
     */
    public View create(Context context, FunSizeAdapter sizeAdapter) {
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView leftImageView = new ImageView(context);
        leftImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The logo box is 580 by 106 units, passed through sizeAdapter.realSize. With FIT_XY the
        // bitmap is stretched to fill the box, so its aspect ratio is not kept.
        RelativeLayout.LayoutParams  lpleftImg = new RelativeLayout.LayoutParams(sizeAdapter.realSize(580), sizeAdapter.realSize(106));
        lpleftImg.addRule(RelativeLayout.CENTER_IN_PARENT);
        //判断加载默认的logo
        String defaultLogo = "";
        // Only the CN area gets the _cn asset; every other area value falls through to the generic
        // logo.
        if (ConfigManager.getInstance().getBuildInfo().gameArea == FPAccountAreaEnum.CN) {
            defaultLogo = "android_asset://fp_res/fp__logo_default_cn.png";
        } else {
            defaultLogo = "android_asset://fp_res/fp__logo_default.png";
        }
        String icon = FunSPref.getStr(FunSdk.getAppContext(), ConstantInternal.Shared.USER_CENTER_ICON_PATH,"");
        Bitmap pictureBitmap = null;
        // An empty or unset preference skips decoding. A decode that throws is logged and leaves
        // pictureBitmap null, so in either case the view falls back to defaultLogo.
        if (!TextUtils.isEmpty(icon)) {
            try {
                pictureBitmap = ImageFactory.getSmallBitmap(icon,536, 170);
            }catch (Exception e) {
                FunLog.w("ToolbarViewNew=="+e);
            }
        }

        FunLog.w("ToolbarViewNew=="+icon);
        FunLog.w("ToolbarViewNew=="+defaultLogo);
        //优先展示客户端上传的icon,否则展示默认的logo
        if (pictureBitmap != null) {
            leftImageView.setImageBitmap(pictureBitmap);
        }else {
            ImgLoader.load(defaultLogo).into(leftImageView);
        }

        rootView.addView(leftImageView, lpleftImg);

        return rootView;
    }

}
