/*
 * Builds the account center screen for the signed-in user and sends every menu action to one
 * OnUserCenterListener. The constructor stores the size adapter and runs init. init reads the
 * current user from AccountManager, logs a load event with the resolved id, then stacks the
 * sections in one vertical layout: a toolbar, a guest-only tip banner, a header with app icon,
 * name and switch-account button, and the menu rows built by addViewLine. Config flags decide
 * whether the start-new-game and account-delete rows are visible. Starting a new game first shows
 * a SecConfirmationView through secView, and only that dialog's confirm step calls startNewGame
 * with a session key.
 */
package com.obterex.sdk.account.view.user_center;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.AppUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.view.base.FPCenterBaseView;
import com.obterex.sdk.account.view.widget.OnToolbarExListener;
import com.obterex.sdk.account.view.widget.SecConfirmationView;
import com.obterex.sdk.img_loader.ImgLoader;

/**
 * user center
 */
public class UserCenterView extends FPCenterBaseView<UserCenterView> {

    /**
     * 内容布局
     */
    private LinearLayout mLinearLayout;
    /**
     * 用户中心 监听
     */
    private OnUserCenterListener mOnUserCenterListener;

    FunSizeAdapter funSizeAdapter;

    private FPUser user;
    /**
     * This id is sent with analytics events; it stays "0" when there is no user, or when a guest
     * has no fpxUserData.
     */
    private String fpUid = "0";

    public UserCenterView(Context context, String viewId) {
        super(context);
        setGroupAndViewId("fp-user-center", viewId);
        // Taken before init because init uses it for nearly every size.
        funSizeAdapter = getSizeAdapter();
        init(context);
    }

    public void init(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        boolean isLandscape = false;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            isLandscape = true;
        } else {
            // 竖屏
            isLandscape = false;
        }
        // Landscape gets a light grey background and other orientations black; the full-size
        // content layout added below covers it with its own light grey.
        if (isLandscape) {
            setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            setBackgroundColor(Color.parseColor("#FF000000"));
        }

        user = AccountManager.getInstance().getFpUser();
        // Non-guests report their numeric fpUid and guests their accountId string, so a guest with
        // fpxUserData sends its accountId and a guest without it keeps "0".
        if(user != null){
            if (user.loginType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST){
                fpUid = String.valueOf(AccountManager.getInstance().getFpUser().fpUid);
            }else if (user.fpxUserData != null) {
                fpUid = user.fpxUserData.accountId;
            }
        }
        // The load event goes out before any view is built, using the id resolved just above.
        BIUtils.userCenterLoadComplete(String.valueOf(fpUid));

        /**
         * toolbar
         */
        UserCenterToolbarView toolbarView = new UserCenterToolbarView(context, funSizeAdapter, FunResUtil.getString("fp_account_uc__user_center"));
        // Close and back clicks are dropped while no listener is set.
        toolbarView.setOnClosedListener(v-> {
            if (null != mOnUserCenterListener) {
                mOnUserCenterListener.onToolbarClosed();
            }
        });
        toolbarView.setOnBackListener(v->{
            if (null != mOnUserCenterListener) {
                mOnUserCenterListener.onToolbarBacked();
            }
        });

        // Every later section is appended to this layout in code order, so reordering the calls
        // reorders the screen.
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.addView(toolbarView);
        mLinearLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        RelativeLayout.LayoutParams mLinearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(mLinearParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLinearLayout);

        /**
         * tips
         */
        TextView tipsTextView = new TextView(getContext());
        // realSizeF results are cast to int, which truncates any fraction for the banner height
        // and padding.
        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)funSizeAdapter.realSizeF(80));
        tipsTextView.setBackgroundColor(Color.parseColor("#FFFE6917"));
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSizeF(26));
        tipsTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
        mLinearLayout.addView(tipsTextView, tipsParams);
        tipsTextView.setGravity(Gravity.CENTER_VERTICAL);
        tipsTextView.setPaddingRelative((int)funSizeAdapter.realSizeF(36), 0, 0, 0);
        // Lets link spans in the tip text respond to taps.
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Only guests see the banner; GONE also removes the space it would take.
        if (user.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST){
            tipsTextView.setText(FunResUtil.getString("fp_account_ui__login_guest_tips"));
        }else{
            tipsTextView.setVisibility(GONE);
        }

        /**
         * head image
         */
        RelativeLayout userTitle = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams userTitleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(120));
        userTitle.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        userTitleLp.topMargin = funSizeAdapter.realSize(10);
        userTitleLp.bottomMargin = funSizeAdapter.realSize(10);
        mLinearLayout.addView(userTitle, userTitleLp);

        ImageView imageView = new ImageView(getContext());
        // The generated id lets the name label be placed END_OF this icon.
        imageView.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(80), funSizeAdapter.realSize(80));
        imagePara.addRule(RelativeLayout.CENTER_VERTICAL);
        imagePara.addRule(RelativeLayout.ALIGN_PARENT_START);
        imagePara.setMarginStart(funSizeAdapter.realSize(36));
        userTitle.addView(imageView, imagePara);
        Bitmap bitmap = AppUtils.getIconBitMap(getContext());
        // A bitmap is drawn as a circle using the SDK activity's resources; without one, the plain
        // app icon drawable is shown as is.
        if(bitmap != null){
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(FunSdk.getActivity().getResources(), bitmap);
            roundedBitmapDrawable.setCircular(true);
            imageView.setImageDrawable(roundedBitmapDrawable);
        }else{
            imageView.setImageDrawable(AppUtils.getIcon(getContext()));
        }

        TextView userNameView = new TextView(context);
        userNameView.setId(FunResUtil.generateViewId());
        // Guests get a fixed label instead of their display name.
        if (user.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST){
            userNameView.setText(FunResUtil.getString("fp_account_uc__guest"));
        }else{
            userNameView.setText(user.userDisplayName);
        }
        userNameView.setTextColor(Color.parseColor("#FF14171A"));
        userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(30));
        userNameView.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(42));
        labelLp.setMarginStart(realSize(7));
        labelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        labelLp.addRule(RelativeLayout.END_OF, imageView.getId());
        userTitle.addView(userNameView, labelLp);

        TextView saveBtn = new TextView(context);
        RelativeLayout.LayoutParams saveLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(60));
        saveLp.addRule(RelativeLayout.CENTER_VERTICAL);
        saveLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        saveLp.setMarginEnd(funSizeAdapter.realSize(18));
        saveBtn.setGravity(Gravity.CENTER);
        saveBtn.setPaddingRelative(funSizeAdapter.realSize(18), 0, funSizeAdapter.realSize(18), 0);
        saveBtn.setTextColor(Color.parseColor("#FFFE6917"));
        saveBtn.setText(FunResUtil.getString("fp_account_ui__switch_account"));
        saveBtn.setBackgroundResource(FunResUtil.getDrawable("fp_user_center__orange_btn"));
        // The switch-account button calls the listener with no null check, unlike the menu rows.
        saveBtn.setOnClickListener(v -> mOnUserCenterListener.switchAccount());
        userTitle.addView(saveBtn, saveLp);
        /* 用户名 结束*/

        /**
         * 开始新游戏
         */
        RelativeLayout startNewGameLl = addViewLine(context,"android_asset://fp_res/fp__account_start_game.png", FunResUtil.getString("fp_account_ui__start_new_game"), v -> {
            // A guest gets the bind prompt unless fpxUserData marks the account formal, and with
            // no fpxUserData the account counts as not formal and the session key is null. A
            // non-guest always gets the can-switch text.
            if(user.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST){
                if (null != mOnUserCenterListener) {
                    boolean isForormal = false;
                    if(user.fpxUserData != null){
                        isForormal = user.fpxUserData.isFormal;
                    }
                    SecConfirmationView secConfirmationView = new SecConfirmationView(context);
                    if(!isForormal){
                        secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_bind"));
                    }else{
                        secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_can_switch"));
                    }
                    secView(secConfirmationView, user.fpxUserData == null ? null : user.fpxUserData.sessionKey);

                } else {
                    // With no listener a guest gets no dialog, only this error log.
                    FunLog.e("mOnUserCenterListener is null");
                }
            }else{
                // If a non-guest's fpxUserData is null, reading sessionKey throws; the catch logs
                // it, and no dialog is shown.
                try {
                    SecConfirmationView secConfirmationView = new SecConfirmationView(context);
                    secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_can_switch"));
                    secView(secConfirmationView, user.fpxUserData.sessionKey);
                }catch (NullPointerException e){
                    FunLog.w("FPUserCenterNewView is nullpoint="+e);
                }
            }
        });
        // The row is always built; the config flag only sets its visibility.
        if(ConfigManager.getInstance().getConfig().showStartNewGame){
            startNewGameLl.setVisibility(VISIBLE);
        }else{
            startNewGameLl.setVisibility(GONE);
        }

        /**
         * 账户管理(游客账户 绑定账户)
         */
        String bindPhoneEmail = FunResUtil.getString("fp_account_uc__account_manage");
        // Guests see the bind label and others the account-manage label; the login type is read
        // again from AccountManager here.
        addViewLine(context,"android_asset://fp_res/fp__account_manager.png",
                AccountManager.getInstance().getFpUser().loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST ?
                FunResUtil.getString("fp_account_uc__account_bind"):bindPhoneEmail, v->{
            // The fixed key tells analytics which row was tapped, along with the resolved id.
            BIUtils.userCenterOnClick(String.valueOf(fpUid), "account_manage");
            if (null != mOnUserCenterListener) {
                mOnUserCenterListener.accountManager();
            } else {
                FunLog.e("accountManager mUserCenterListener is null");
            }
        });

        /**
         * 账号注销
         */
        RelativeLayout deleteLl = addViewLine(context, "android_asset://fp_res/fp__account_delete.png", FunResUtil.getString("fp_account_uc__account_delete"), v-> {
            BIUtils.userCenterOnClick(String.valueOf(fpUid), "account_cancel");
            if(null != mOnUserCenterListener){
                mOnUserCenterListener.accountDelete();
            }else{
                FunLog.e("accountDelete mUserCenterListener is null");
            }
        });
        // A hidden row stays in the layout with its click handler attached.
        if(ConfigManager.getInstance().getConfig().showAccountDelete) {
            deleteLl.setVisibility(VISIBLE);
        }else {
            deleteLl.setVisibility(GONE);
        }

        /**
         * 隐私管理
         */
        addViewLine(context, "android_asset://fp_res/fp__account_privacy.png", FunResUtil.getString("fp_account_uc__account_privacy"),v->{
            // Logged under the key "privacy_manage" before the listener is called.
            BIUtils.userCenterOnClick(String.valueOf(fpUid), "privacy_manage");
            if(null != mOnUserCenterListener){
                mOnUserCenterListener.accountPrivacy();
            }else{
                FunLog.e("accountDelete mUserCenterListener is null");
            }
        });
    }

    /**
     * 添加一行菜单项（图标、标题、箭头、底部分隔线）
     */
    private RelativeLayout addViewLine(Context context, String resId, String title, OnClickListener click) {
        // Appends a 100-unit white row to mLinearLayout and returns it so the caller can change
        // its visibility; the 1-unit top margin lets the grey background show between rows.
        RelativeLayout linearLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams loginLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                funSizeAdapter.realSize(100));
        linearLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        loginLp.setMargins(0, funSizeAdapter.realSize(1), 0, 0);
        mLinearLayout.addView(linearLayout, loginLp);

        ImageView imageView = new ImageView(context);
        imageView.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(54),
                funSizeAdapter.realSize(54));
        imagePara.addRule(RelativeLayout.CENTER_VERTICAL);
        imagePara.addRule(RelativeLayout.ALIGN_PARENT_START);
        imagePara.setMarginStart(funSizeAdapter.realSize(36));
        // resId is a loader path such as the android_asset icons passed by init, not an Android
        // resource id.
        ImgLoader.load(resId).into(imageView);
        linearLayout.addView(imageView, imagePara);

        TextView labelTitle = new TextView(context);
        labelTitle.setId(FunResUtil.generateViewId());
        labelTitle.setText(title);
        labelTitle.setTextColor(Color.parseColor("#FF14171A"));
        labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(30));
        labelTitle.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams label = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(42));
        label.setMarginStart(realSize(7));
        // This second call replaces the 7-unit margin set just before it, so the title sits 18
        // units after the icon.
        label.setMarginStart(funSizeAdapter.realSize(18));
        label.addRule(RelativeLayout.CENTER_VERTICAL);
        label.addRule(RelativeLayout.END_OF, imageView.getId());
        linearLayout.addView(labelTitle, label);

        ImageView newMoreImg = new ImageView(context);
        newMoreImg.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(funSizeAdapter.realSize(25),
                funSizeAdapter.realSize(25));
        moreParams.setMarginEnd(realSize(36));
        moreParams.bottomMargin = realSize(21);
        moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        // The arrow is loaded as a drawable with autoMirrored() and is pinned to the end edge, 36
        // units in.
        ImgLoader.load("android_asset://fp_res/fp__arrow.png").asDrawable().autoMirrored().into(newMoreImg);
        linearLayout.addView(newMoreImg, moreParams);

        // The divider is added last, so it draws on top of the row's other children at the bottom
        // edge.
        addLine(linearLayout);
        // The whole row is the tap target.
        linearLayout.setOnClickListener(click);
        return linearLayout;
    }

    /**
     * view分隔线
     */
    private void addLine(RelativeLayout linearLayout) {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                funSizeAdapter.realSize(1));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.addView(view, layoutParams);
    }

    /**
     * 二次确认页面
     * @param secConfirmationView 二次确认页面View
     * @param sessionKey  sessionKey
     */
    public void secView(SecConfirmationView secConfirmationView, String sessionKey) {
        /** 第二次确认弹框 开局绑定提示 */
        secConfirmationView.setOnSecConfirmationListener(new SecConfirmationView.OnSecConfirmationListener() {
            @Override
            public void onCancel() {
                // Cancel only closes the dialog; no listener method is called.
                secConfirmationView.closeCurrentView();
            }

            @Override
            public void onNext() {
                // onNext does not close the dialog here; it passes a session key that is null for
                // a guest without fpxUserData.
                if (null != mOnUserCenterListener) {
                    //开始新游戏
                    mOnUserCenterListener.startNewGame(sessionKey);
                } else {
                    FunLog.e("secView mUserCenterListener is null");
                }
            }
        });
        // The listener is attached before the dialog is shown, so every tap reaches it.
        FunViewManager.showView(secConfirmationView);
    }

    public void setUserCenterView(OnUserCenterListener onUserCenterListener) {
        // This replaces any earlier listener, and click handlers read the new one when tapped.
        this.mOnUserCenterListener = onUserCenterListener;
    }

    /**
     * All building happens in init, which the constructor calls, so this override is empty.
     */
    @Override
    public void initView(Context context) {

    }

    /**
     * The onToolbarClosed and onToolbarBacked callbacks used by the toolbar handlers come through
     * OnToolbarExListener.
     */
    public interface OnUserCenterListener extends OnToolbarExListener {

        /**
         * 绑定/账号管理
         */
        void accountManager();

        /**
         * 注销账号
         */
        void accountDelete();

        /**
         * 隐私管理
         */
        void accountPrivacy();


        /**
         * 开始新游戏
         */
        void startNewGame(String sessionKey);

        /**
         * 切换账号
         */
        void switchAccount();

    }

}
