/*
 * Configures and opens the RichAuth one-tap phone-number login page as a dialog-style window. The
 * page carries a custom content view that adds a close toolbar, an "other phone number" link and a
 * scrolling row of other login icons. onCreate stores the login types, notch and listener, builds
 * a UIConfigBuild, and passes it with the caller's TokenCallback to RichAuth.getInstance().login.
 * The inner RichLoginView reads bindSupportTypeList and mClickCallBack from the enclosing
 * instance, so those fields must be set before it is constructed. User actions return through
 * OnAuthLoginViewListener, while BIUtils records login clicks and back presses.
 */
package com.obterex.sdk.account.view.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.view.base.FPLoginBaseView;
import com.obterex.sdk.account.view.widget.RichToolbarView;
import com.obterex.sdk.platforms.obterex_account.R;
import com.rich.oauth.callback.AuthLoginClickListener;
import com.rich.oauth.callback.AuthPageInListener;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.AuthConstants;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义view
 *
 */
public class RichauthLoginView extends FPLoginBaseView<RichauthLoginView> {

    /**
     * Login types shown as icons. RichLoginView iterates this during construction, so it must be
     * non-null by then; a null list throws NullPointerException in the for-each loop.
     */
    private List<ConstantInternal.LoginType> bindSupportTypeList;
    private OnAuthLoginViewListener mClickCallBack;
    /**
     * Icon returned by addThird for the guest type, or null when no guest icon was added; only a
     * non-null value schedules showGuestPop.
     */
    View guestView = null;
    /**
     * Notch width in dp, applied negated as the dialog's X offset: a value of 30 gives an offset
     * of -30.
     */
    int notch = 0;

    public RichauthLoginView(Context context) {
        super(context);
    }

    /**
     * Left empty; views are built in onCreate instead, which receives the login types and listener
     * as arguments.
     */
    @Override
    public void initView(Context context) {

    }

    /**
     * 回调closed，otherLogin，callBack,不知道怎样回调，只能通过这个接口回去
     *
     * @param tokenCallback 回调
     */
    public void onCreate(List<ConstantInternal.LoginType> bindSupportType, int notch, TokenCallback tokenCallback, OnAuthLoginViewListener mClickCallBack) {
        // The fields are assigned before the activity check because RichLoginView, built below,
        // reads them from this instance.
        this.bindSupportTypeList = bindSupportType;
        this.notch = notch;
        this.mClickCallBack = mClickCallBack;

        // With no current activity, the method logs and returns without calling RichAuth, so no
        // page opens and this call never reaches tokenCallback.
        Activity activity = FunSdk.getActivity();
        if (activity == null) {
            FunLog.w("RichAuthManager startLogin context is null");
            return;
        }
        UIConfigBuild.Builder mLandscapeConfigBuilder = new UIConfigBuild.Builder();


        // The custom view is built at this point, so its icons and any delayed guest popup are set
        // up before RichAuth shows the page.
        mLandscapeConfigBuilder.setAuthContentView(new RichLoginView(activity, mClickCallBack));
        //************************************ 设置状态栏 ******************************************//
        mLandscapeConfigBuilder.setStatusBar(0, true);//设置状态栏类型、导航栏文字颜色（true为黑色,false为白色）
        mLandscapeConfigBuilder.setFitsSystemWindows(true);


        //************************************设置手机号******************************************//
        mLandscapeConfigBuilder.setNumberColor(Color.parseColor("#FF14171A"));
        mLandscapeConfigBuilder.setNumberSize(20, true);//单位dp
        mLandscapeConfigBuilder.setNumberOffsetX(0);
        mLandscapeConfigBuilder.setNumberOffsetY(60);
        //************************************设置登录按钮******************************************//
        mLandscapeConfigBuilder.setLoginBtnBg(R.drawable.fp__account_selector_button_cucc);
        mLandscapeConfigBuilder.setLoginBtnText("一键登录");
        mLandscapeConfigBuilder.setLoginBtnTextSize(15);
        mLandscapeConfigBuilder.setLoginBtnTextBold(false);
        mLandscapeConfigBuilder.setLoginBtnWidth(300);
        mLandscapeConfigBuilder.setLoginBtnHight(40);
        mLandscapeConfigBuilder.setLoginBtnTextColor(Color.parseColor("#ffffffff"));
        mLandscapeConfigBuilder.setLogBtnOffsetY_B(200);//底部偏移优先
        mLandscapeConfigBuilder.setLogBtnOffsetY(100);//顶部偏移
        mLandscapeConfigBuilder.setLogBtnMarginLeft(40);//单位dp
        mLandscapeConfigBuilder.setLogBtnMarginRight(40);//单位dp
        //************************************隐私条款******************************************//
        mLandscapeConfigBuilder.setProtocolSelected(ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree);
        // Both protocol links are read from FunSPref under privacy_agreement and user_agreement,
        // with an empty default when unset.
        mLandscapeConfigBuilder.setProtocol("隐私协议", FunSPref.getStr(FunSdk.getActivity(), "privacy_agreement", ""));
        mLandscapeConfigBuilder.setSecondProtocol("用户协议", FunSPref.getStr(FunSdk.getActivity(), "user_agreement", ""));
        // The app label is inserted into the consent sentence. On NameNotFoundException, appName
        // stays empty and the sentence omits the name.
        PackageManager localPackageManager = FunSdk.getActivity().getPackageManager();
        String appName = "";
        try {
            ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(FunSdk.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            appName = localApplicationInfo.loadLabel(localPackageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String content = "我已阅读并同意隐私协议、用户协议和$$运营商条款$$并授权" + appName + "进行本机号码登录";
        mLandscapeConfigBuilder.setPrivacyContentText(content);
        mLandscapeConfigBuilder.setPrivacyBookSymbol(true);
        mLandscapeConfigBuilder.setPrivacyAnimationBoolean(true);
        mLandscapeConfigBuilder.setPrivacyColor(Color.parseColor("#FF0085D0"), Color.parseColor("#FF666666"));
        mLandscapeConfigBuilder.setPrivacyOffsetY(30);
        mLandscapeConfigBuilder.setPrivacyOffsetY_B(35);
        mLandscapeConfigBuilder.setPrivacyMarginLeft(20);
        mLandscapeConfigBuilder.setPrivacyMarginRight(30);
        mLandscapeConfigBuilder.setPrivacyTextSize(12);
        mLandscapeConfigBuilder.setClauseBaseColor(Color.parseColor("#FF666666"));//隐私条款协议字体颜色
        mLandscapeConfigBuilder.setClauseColor(Color.parseColor("#FF0085D0"));//隐私条款文字协议颜色
        mLandscapeConfigBuilder.setIsGravityCenter(false);
        mLandscapeConfigBuilder.setCheckBoxLocation(0);//复选框 0：居左,1:居中，2：居右
        mLandscapeConfigBuilder.setCheckBoxImageWidth(12);//复选框width
        mLandscapeConfigBuilder.setCheckBoxImageheight(12);//复选框height
        //************************************ 隐私条款二次弹窗 ******************************************//

        mLandscapeConfigBuilder.setPrivacyNavBgColor(Color.parseColor("#FF0000FF"));
        mLandscapeConfigBuilder.setPrivacyNavTextColor(Color.parseColor("#FFFFFFFF"));
        mLandscapeConfigBuilder.setPrivacyNavTextSize(15);
        mLandscapeConfigBuilder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.fp__account_title_layout);
        //************************************自定义控件******************************************//
        mLandscapeConfigBuilder.setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_TOAST);//未勾选方式 1、AuthConstants.AUTHUNCHECKWAY_TOAST 自己完成提示 2、AuthConstants.AUTHUNCHECKWAY_WINDOW 弹窗
        mLandscapeConfigBuilder.setCheckTipText("请勾选同意服务条款");

        mLandscapeConfigBuilder
                .setAuthPageWindowMode(true)  //设置授权页弹窗模式 用于多次调用授权页时 切换动画使用
                .setAuthPageWindowWith(372)//设置授权页弹窗宽 单位 dp  用于多次调用授权页时 切换动画使用
                .setAuthPageWindowHight(340)//设置授权页弹窗高 单位 dp  用于多次调用授权页时 切换动画使用
                .setAuthPageWindowOffsetX(-notch)//设置弹窗授权页X偏移量 单位 dp  用于多次调用授权页时 切换动画使用
                .setAuthPageWindowOffsetY(0)//设置弹窗授权页 Y偏移量 单位 dp  用于多次调用授权页时 切换动画使用
                .setAuthPageWindowThemeId(R.style.fp_login_quick_dialog)//设置授权页弹窗Theme
                .setAuthPageWindowBottom(0)//设置授权页弹窗距离底部位置 优先于Y值生效  用于多次调用授权页时 切换动画使用
                .setBackButton(false);//设置是否关闭授权页返回按钮 适用于二次登录页

        //************************************ 回调 ******************************************//
        mLandscapeConfigBuilder.setAutoClosAuthPage(true);
        mLandscapeConfigBuilder.setAppLanguageType(0);
        // Reports whether RichAuth showed the page. The outcome goes to isShowSuccess, and when
        // there is no listener it is only logged.
        mLandscapeConfigBuilder.setAuthLoginPageInListener(new AuthPageInListener() {
            @Override
            public void onAuthPageInSuccess(JSONObject jsonObject) {
                if (mClickCallBack != null) {
                    mClickCallBack.isShowSuccess(true);
                } else {
                    FunLog.d("onAuthPageInSuccess mClickCallBack is null");
                }
            }

            @Override
            public void onAuthPageInFailure(JSONObject jsonObject) {
                if (mClickCallBack != null) {
                    mClickCallBack.isShowSuccess(false);
                } else {
                    FunLog.d("onAuthPageInFailure mClickCallBack is null");
                }

            }
        });
        mLandscapeConfigBuilder.setAuthLoginClickListener(new AuthLoginClickListener() {
            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
                // A press of the one-tap button records click_login and dismisses the guest popup.
                BIUtils.richAuthOnClick("click_login");
                dismissGuestPop();
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {

            }
        });
        // Checkbox changes are forwarded to updateStatusByRichauth from the base view and then
        // logged.
        mLandscapeConfigBuilder.setOnCheckboxCheckedChange(checked -> {
            updateStatusByRichauth(checked);
            FunLog.d("onCheckboxCheckedChange", "onCheckboxCheckedChange: " + checked);
        });
        mLandscapeConfigBuilder.setOnPressBackListener(() -> {
            BIUtils.richAuthOnClick("close_page");
        });

        // The token result reaches the caller only through tokenCallback, which this class never
        // wraps.
        UIConfigBuild landscapeConfig = mLandscapeConfigBuilder.build();
        RichAuth.getInstance().login(activity, landscapeConfig, tokenCallback);
    }

    /**
     * Content view embedded in the RichAuth page. It is a non-static inner class so it can read
     * bindSupportTypeList and mClickCallBack and write guestView on the enclosing instance.
     */
    public class RichLoginView extends RelativeLayout {
        private final Context context;
        private final OnAuthLoginViewListener listener;
        FunSizeAdapter funSizeAdapter;
        /**
         * Time in ms of the last click that isFastClick accepted. It starts at zero, so the first
         * call passes.
         */
        private long lastClickTime;

        public RichLoginView(Context context, OnAuthLoginViewListener listener) {
            super(context);
            this.listener = listener;
            this.context = context;
            // The reference size is 1332x750 in landscape and 750x1332 in portrait, chosen from
            // the app configuration when the view is built.
            if (FunSdk.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                funSizeAdapter = FunSizeAdapter.obtain(1332, 750);
            } else {
                funSizeAdapter = FunSizeAdapter.obtain(750, 1332);
            }
            initView();
        }

        private void initView() {
            RelativeLayout rlParent = new RelativeLayout(context);
            LayoutParams lpParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lpParent.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(rlParent, lpParent);
            //toolBar
            RichToolbarView toolBar = new RichToolbarView(getContext(), "登录", funSizeAdapter, false, true);
            toolBar.setId(FunResUtil.generateViewId());
            // Close and "other number" taps act only when a listener exists, and then they also
            // dismiss the guest popup. With a null listener, both taps do nothing.
            toolBar.setOnClosedListener(v -> {
                if (listener != null) {
                    listener.onCloseView();
                    dismissGuestPop();
                }
            });
            rlParent.addView(toolBar);
            TextView title = new TextView(getContext());
            title.setId(FunResUtil.generateViewId());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The title sits 342 reference units from the top, centered. Both the divider row and
            // the icon row are positioned BELOW it.
            layoutParams.topMargin = funSizeAdapter.realSize(342);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(30));
            title.setTextColor(Color.parseColor("#FFFE6918"));
            title.setText("其他手机号登录");
            TextPaint tp = title.getPaint();
            tp.setAntiAlias(true);
            rlParent.addView(title, layoutParams);
            title.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onOtherLogin();
                    dismissGuestPop();
                }
            });



            // Divider row: two weight-1 lines flank "OR", each kept 34 units from the text, so the
            // lines split the remaining width equally.
            LinearLayout titleView = new LinearLayout(context);
            titleView.setId(FunResUtil.generateViewId());
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams lpTitleView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lpTitleView.addRule(RelativeLayout.BELOW, title.getId());
            lpTitleView.setMargins(funSizeAdapter.realSize(40), funSizeAdapter.realSize(20), funSizeAdapter.realSize(40), 0);
            rlParent.addView(titleView, lpTitleView);
            //左侧分割线

            View leftLineView = new View(context);
            leftLineView.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
            LinearLayout.LayoutParams leftLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
            leftLineLayoutParams.weight = 1;
            leftLineLayoutParams.setMarginEnd(funSizeAdapter.realSize(34));
            titleView.addView(leftLineView, leftLineLayoutParams);

            //中间分割或
            TextView orView = new TextView(context);
            orView.setText("OR");
            orView.setTextColor(Color.parseColor("#FFC3C3C5"));
            orView.setTextSize(TypedValue.COMPLEX_UNIT_PX, funSizeAdapter.realSize(15));
            titleView.addView(orView);

            //右侧分割线
            View rightLineView = new View(context);
            rightLineView.setBackgroundColor(Color.parseColor("#FFE1E1E1"));
            LinearLayout.LayoutParams rightLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, funSizeAdapter.realSize(1));
            rightLineLayoutParams.setMarginStart(funSizeAdapter.realSize(34));
            rightLineLayoutParams.weight = 1;
            titleView.addView(rightLineView, rightLineLayoutParams);


            //第三方登陆方式
            ThirdView thirdView = new ThirdView(650, 50);
            thirdView.createView(context, rlParent, title.getId());
            for (ConstantInternal.LoginType loginType : bindSupportTypeList) {

                if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {//游客登录
                    // A guest icon is added only when the isShowGuest pref (default true) and the
                    // config's showDeviceLogin are both true. The returned view is kept in
                    // guestView.
                    if (FunSPref.getBool(context, "isShowGuest", true) && ConfigManager.getInstance().getConfig().showDeviceLogin) {
                        guestView = thirdView.addThird("android_asset://fp_res/fp__login_type_guest.png", Gravity.CENTER, v -> {
                            if (mClickCallBack != null) {
                                mClickCallBack.onCallBackNext(ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree, loginType);
                            } else {
                                FunLog.d("AuthLoginView FPClickUtils KEY_LOGIN_TYPE_GUEST  mClickCallBack is null");
                            }
                        });
                    }
                } else if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL || loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
                    // Email and phone icons always report checkState true, while guest and other
                    // types report isDefaultPrivacyAgree.
                    thirdView.addThird(loginType.icon, Gravity.CENTER, v1 -> {
                        if (mClickCallBack != null) {
                            mClickCallBack.onCallBackNext(true, loginType);
                        } else {
                            FunLog.d("AuthLoginView FPClickUtils  mClickCallBack is null" + loginType);
                        }
                    });
                } else {
                    thirdView.addThird(loginType.icon, Gravity.CENTER, v -> {
                        if (mClickCallBack != null) {
                            mClickCallBack.onCallBackNext(ConfigManager.getInstance().getBuildInfo().isDefaultPrivacyAgree, loginType);
                        } else {
                            FunLog.d("AuthLoginView FPClickUtils  mClickCallBack is null" + loginType);
                        }
                    });
                }
            }
            // An empty list hides the icon row and the divider, and so does a lone guest type
            // whose icon was suppressed. Any other list shows both: for example, [GUEST, PHONE]
            // with the guest suppressed still shows the phone icon. setVisibility(true) hides the
            // row.
            if (bindSupportTypeList.size() < 1) {//隐藏第三方登陆， 只留下手机号登录
                thirdView.setVisibility(true);//第三方登录不显示
                titleView.setVisibility(View.GONE);//分割线和OR不显示
            } else if (bindSupportTypeList.size() == 1 && bindSupportTypeList.get(0) == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST
                    && !(FunSPref.getBool(context, "isShowGuest", true) && ConfigManager.getInstance().getConfig().showDeviceLogin)) {
                // A lone guest type hides the row when the pref or showDeviceLogin is false,
                // since no guest icon was added.
                thirdView.setVisibility(true);//第三方登录不显示
                titleView.setVisibility(View.GONE);//分割线和OR不显示
            } else {
                thirdView.setVisibility(false);//第三方登录显示
                titleView.setVisibility(View.VISIBLE);//分割线和OR显示
            }
            // Any scroll or arrow tap in the icon row dismisses the guest popup.
            thirdView.setOnThirdViewListener(() -> {
                dismissGuestPop();
            });

            // The popup is posted on this view to run 500 ms later, and only if a guest icon
            // exists.
            if (guestView != null) {
                this.postDelayed(() -> showGuestPop(guestView), 500);
            }
        }

        /**
         * Returns true for a click within 600 ms of the last accepted one, without moving
         * lastClickTime. For example, with an accepted click at 1000, a click at 1400 is rejected
         * and one at 1700 is accepted.
         */
        public boolean isFastClick() {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 600) {
                FunLog.d("AuthLoginView FPClickUtils  fast click");
                return true;
            }
            lastClickTime = currentTime;
            return false;
        }
    }

    public interface OnAuthLoginViewListener {
        void onCloseView();

        void onOtherLogin();

        /**
         * checkState is the privacy-agreement state to apply, and loginType is the icon that was
         * tapped.
         */
        void onCallBackNext(boolean checkState, ConstantInternal.LoginType loginType);

        /**
         * true comes from RichAuth's page-shown callback, false from its failure callback.
         */
        void isShowSuccess(boolean showSuccess);
    }

}
