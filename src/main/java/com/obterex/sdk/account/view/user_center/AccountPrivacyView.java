/*
 * Builds the user center's privacy screen: a toolbar above two tappable rows, one for the privacy
 * policy and one for the user agreement. addRlView builds each row from an asset icon, a localized
 * title and a click handler, then appends it to the shared vertical container. Toolbar close and
 * back, as well as both row taps, are forwarded to the OnAccountPrivacyListener given to
 * setAccountPrivacyView. When no listener is set, all four do nothing.
 */
package com.obterex.sdk.account.view.user_center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.view.base.FPCenterBaseView;
import com.obterex.sdk.account.view.widget.OnToolbarExListener;
import com.obterex.sdk.img_loader.ImgLoader;

public class AccountPrivacyView extends FPCenterBaseView<AccountPrivacyView> {
    /**
     * Vertical container that addRlView appends rows to. It must exist before the first addRlView
     * call, and init creates it first.
     */
    private LinearLayout linearLayout;
    FunSizeAdapter funSizeAdapter;
    private FPUser user;
    private String fpUid = "0";

    private AccountPrivacyView.OnAccountPrivacyListener mOnAccountPrivacyListener;

    public AccountPrivacyView(Context context, String mViewId) {
        super(context);
        setGroupAndViewId("fp-user-center", mViewId);
        funSizeAdapter = getSizeAdapter();
        init(context);
    }

    private void init(Context context) {
        UserCenterToolbarView mUserCenterToolbarView = new UserCenterToolbarView(context, funSizeAdapter,
                FunResUtil.getString("fp_privacy_policy__privacy_policy"));
        // Unlike the account-management screen, close and back are left entirely to the listener
        // instead of closing views here.
        mUserCenterToolbarView.setOnClosedListener(view -> {
            if (mOnAccountPrivacyListener != null) {
                mOnAccountPrivacyListener.onToolbarClosed();
            }
        });
        mUserCenterToolbarView.setOnBackListener(view -> {
            if (mOnAccountPrivacyListener != null) {
                mOnAccountPrivacyListener.onToolbarBacked();
            }
        });

        linearLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#FFF8F8F8"));
        linearLayout.addView(mUserCenterToolbarView);
        addView(linearLayout);

        // Rows appear in call order, privacy policy first and then user agreement, each below the
        // toolbar.
        addRlView(context, "android_asset://fp_res/fp__account_privacy_policy.png", FunResUtil.getString("fp_account_ui__setting_privacy"), view1 -> {
            if (mOnAccountPrivacyListener != null) {
                mOnAccountPrivacyListener.openPrivacyAgreement();
            }
        });

        addRlView(context, "android_asset://fp_res/fp__account_agreement.png", FunResUtil.getString("fp_account_ui__setting_user_agree"), view1 -> {
            if (mOnAccountPrivacyListener != null) {
                mOnAccountPrivacyListener.openUserAgreement();
            }
        });
    }

    /**
     * Attaches the row to linearLayout before returning it. The row is realSize(100) tall and
     * white, with an icon at the start, the title just after it, an arrow at the end and a divider
     * along the bottom.
     */
    private RelativeLayout addRlView(Context context, String imgPath, String titileText, OnClickListener clickListener) {
        RelativeLayout rlView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(100));
        rlView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        linearLayout.addView(rlView, rlViewParams);

        ImageView ivGoogle = new ImageView(getContext());
        // The generated id lets the title's END_OF rule anchor to this icon.
        ivGoogle.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams ivGoogleParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(54), funSizeAdapter.realSize(54));
        ivGoogleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivGoogleParams.addRule(RelativeLayout.ALIGN_START);
        ivGoogleParams.setMarginStart(funSizeAdapter.realSize(36));
        ImgLoader.load(imgPath).into(ivGoogle);
        rlView.addView(ivGoogle, ivGoogleParams);

        TextView tvGoogle = new TextView(context);
        tvGoogle.setId(FunResUtil.generateViewId());
        tvGoogle.setText(titileText);
        tvGoogle.setTextColor(Color.parseColor("#FF14171A"));
        // COMPLEX_UNIT_PX reads the value as raw pixels. The size therefore comes from realSizeF
        // scaling and not from the system font scale.
        tvGoogle.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(30));
        tvGoogle.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams tvGoogleParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(42));
        tvGoogleParams.setMarginStart(realSize(7));
        // This second setMarginStart overwrites the one above, so the gap between icon and title
        // is funSizeAdapter.realSize(18).
        tvGoogleParams.setMarginStart(funSizeAdapter.realSize(18));
        tvGoogleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvGoogleParams.addRule(RelativeLayout.END_OF, ivGoogle.getId());
        rlView.addView(tvGoogle, tvGoogleParams);

        ImageView jumpIcon = new ImageView(getContext());
        jumpIcon.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams jumpIconParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(25), funSizeAdapter.realSize(25));
        jumpIconParams.setMarginEnd(realSize(36));
        jumpIconParams.bottomMargin = realSize(21);
        jumpIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pinned to the row's end edge, inset by the realSize(36) end margin set above.
        jumpIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        ImgLoader.load("android_asset://fp_res/fp__arrow.png").into(jumpIcon);

        View mView1 = new View(context);
        mView1.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams mView1Params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
        // A line realSize(1) tall along the row's bottom edge.
        mView1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlView.addView(mView1, mView1Params);

        // Added after the divider, so the arrow is drawn on top of it.
        rlView.addView(jumpIcon, jumpIconParams);

        // The whole row is the tap target, not just the arrow.
        rlView.setOnClickListener(clickListener);

        return rlView;
    }

    /**
     * Until this is called, toolbar and row taps are ignored, because every handler checks for a
     * null listener.
     */
    public void setAccountPrivacyView(AccountPrivacyView.OnAccountPrivacyListener mOnAccountVisitorToRegisterListener) {
        this.mOnAccountPrivacyListener = mOnAccountVisitorToRegisterListener;
    }

    @Override
    public void initView(Context context) {

    }

    /**
     * Each method here is called by one row's click handler. onToolbarClosed and onToolbarBacked
     * come through the inherited OnToolbarExListener.
     */
    public interface OnAccountPrivacyListener extends OnToolbarExListener {

        void openPrivacyAgreement();

        void openUserAgreement();
    }
}
