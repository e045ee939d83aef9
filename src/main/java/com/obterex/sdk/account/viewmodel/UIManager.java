/*
 * Opens the SDK's account screens. Each show method builds a screen model bound to the activity
 * returned by FunSdk.getActivity(), then posts that model's onCreate to the UI thread through
 * ThreadUtil.runOnUI. The model is constructed on the caller's thread and only onCreate is
 * deferred, so the activity used is the one current at call time. UIManager holds no state besides
 * its shared instance.
 */
package com.obterex.sdk.account.viewmodel;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.viewmodel.login.FPEmailLoginModel;
import com.obterex.sdk.account.viewmodel.login.FPGuestLoginErrorModel;
import com.obterex.sdk.account.viewmodel.login.FPHistoryLoginModel;
import com.obterex.sdk.account.viewmodel.login.FPPhoneLoginModel;
import com.obterex.sdk.account.viewmodel.login.FPRichauthModel;
import com.obterex.sdk.account.viewmodel.other.FPAccountBlockModel;
import com.obterex.sdk.account.viewmodel.other.FPActivationModel;
import com.obterex.sdk.account.viewmodel.user_center.FPAccountManageModel;
import com.obterex.sdk.account.viewmodel.user_center.FPAccountPrivacyModel;
import com.obterex.sdk.account.viewmodel.user_center.FPAuthenticateEmailModel;
import com.obterex.sdk.account.viewmodel.user_center.FPAuthenticatePhoneModel;
import com.obterex.sdk.account.viewmodel.user_center.FPAuthenticateUserModel;
import com.obterex.sdk.account.viewmodel.user_center.FPBindEmailModel;
import com.obterex.sdk.account.viewmodel.user_center.FPBindPhoneModel;
import com.obterex.sdk.account.viewmodel.user_center.FPUserCenterModel;

public class UIManager {
    /**
     * Created lazily by getInstance on first use and returned on later calls.
     */
    public static UIManager uiManager;

    public static UIManager getInstance() {
        if (null == uiManager) {
            uiManager = new UIManager();
        }
        return uiManager;
    }

    /*登录流程*/
    public void showLoginView() {
        // Picks the login screen from the configured default type. Both branches pass true for
        // closedButtonVisibility and 0 for showGuestCouponBubble, and any type other than email or
        // phone opens no screen.
        ConstantInternal.LoginType type = ConfigManager.getInstance().getDefaultLoginType();
        FunLog.e("showLoginView type = "+type);
        if (type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) {
            showEmailLoginView(true,0);
        } else if (type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            showPhoneLoginView(true,0);
        }
    }

    /**
     * closedButtonVisibility is a boxed Boolean and is passed straight to the model along with
     * showGuestCouponBubble.
     */
    public void showEmailLoginView(Boolean closedButtonVisibility, int showGuestCouponBubble) {
        FPEmailLoginModel model = new FPEmailLoginModel(FunSdk.getActivity(), closedButtonVisibility, showGuestCouponBubble);
        ThreadUtil.runOnUI(model::onCreate);
    }

    public void showPhoneLoginView(Boolean closedButtonVisibility, int showGuestCouponBubble) {
        // This overload always passes true for isThirdGotoLogin; use the three-argument overload
        // to pass false.
        FPPhoneLoginModel model = new FPPhoneLoginModel(FunSdk.getActivity(), closedButtonVisibility, showGuestCouponBubble, true);
        ThreadUtil.runOnUI(model::onCreate);
    }

    public void showPhoneLoginView(Boolean closedButtonVisibility, int showGuestCouponBubble,boolean isThirdGotoLogin) {
        FPPhoneLoginModel model = new FPPhoneLoginModel(FunSdk.getActivity(), closedButtonVisibility, showGuestCouponBubble, isThirdGotoLogin);
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * Richauth登录界面
     */
    public void showRichauthLoginView() {
        // Unlike the other screens, this one takes the Richauth model from
        // FPRichauthModel.getInstance instead of creating a new instance. The method reference
        // binds that instance when this line runs, not when the UI thread executes it.
        ThreadUtil.runOnUI(FPRichauthModel.getInstance(FunSdk.getActivity())::onCreate);
    }

    /**
     * 访客登录失败
     */
    public void showGuestLoginErrorView() {
        FPGuestLoginErrorModel model = new FPGuestLoginErrorModel(FunSdk.getActivity());
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 激活码界面 (已废弃)
     */
    @Deprecated
    public void showActivationView() {
        FPActivationModel model = new FPActivationModel(FunSdk.getActivity());
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 关闭激活码界面
     */
    public void closeActivationView() {
        // closedView runs on the calling thread, not through runOnUI, and on a freshly constructed
        // model.
        new FPActivationModel(FunSdk.getActivity()).closedView();
    }

    /**
     * 本地自动登录界面
     */
    public void showHistoryLoginView() {
        FPHistoryLoginModel model = new FPHistoryLoginModel(FunSdk.getActivity());
        ThreadUtil.runOnUI(model::onCreate);
    }

    /*用户中心流程*/

    /**
     * 用户中心
     */
    public void showUserCenterView() {
        FPUserCenterModel model = new FPUserCenterModel(FunSdk.getActivity());
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 高级设置
     */
    public void showAccountManagerView() {
        FPAccountManageModel model = new FPAccountManageModel(FunSdk.getActivity());
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 隐私设置
     */
    public void showAccountPrivacyView() {
        FPAccountPrivacyModel model = new FPAccountPrivacyModel(FunSdk.getActivity());
        ThreadUtil.runOnUI(model::onCreate);
    }


    /**
     * 绑定邮箱
     */
    public void showBindEmailView(int showGuestCouponBubble) {
        // showGuestCouponBubble is forwarded unchanged, as it is on the login screens.
        FPBindEmailModel model = new FPBindEmailModel(FunSdk.getActivity(), showGuestCouponBubble);
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 绑定手机
     */
    public void showBindPhoneView(int showGuestCouponBubble) {
        FPBindPhoneModel model = new FPBindPhoneModel(FunSdk.getActivity(), showGuestCouponBubble);
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 封号界面
     */
    public void showAccountBlockView(String code) {
        // The code string is passed unchanged to the block model, with no null or empty check
        // here.
        FPAccountBlockModel model = new FPAccountBlockModel(FunSdk.getActivity(), code);
        ThreadUtil.runOnUI(model::onCreate);
    }

    /**
     * 验证用户的界面
     */
    public void showAuthenticateUserView(ICommonCallback<Boolean> callback) {
        FPAuthenticateUserModel model = new FPAuthenticateUserModel(FunSdk.getActivity());
        // The lambda captures the callback and hands it to onCreate on the UI thread; when the
        // callback fires is decided by the model.
        ThreadUtil.runOnUI(() -> model.onCreate(callback));
    }

    /**
     * 验证手机号的界面
     */
    public void showAuthenticatePhoneView(FPUser.BindInfo bindInfo, ICommonCallback<Boolean> callback) {
        FPAuthenticatePhoneModel model = new FPAuthenticatePhoneModel(FunSdk.getActivity());
        // bindInfo and callback are captured as given at call time and passed to onCreate on the
        // UI thread.
        ThreadUtil.runOnUI(() -> model.onCreate(bindInfo, callback));
    }

    /**
     * 验证邮箱的界面
     */
    public void showAuthenticateEmailView(FPUser.BindInfo bindInfo, ICommonCallback<Boolean> callback) {
        FPAuthenticateEmailModel model = new FPAuthenticateEmailModel(FunSdk.getActivity());
        // As with the phone variant, bindInfo and callback are forwarded unchanged to the email
        // model's onCreate on the UI thread.
        ThreadUtil.runOnUI(() -> model.onCreate(bindInfo, callback));
    }
}
