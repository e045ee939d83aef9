/*
 * Shows the user-center screen for the logged-in account and turns its button callbacks into
 * account actions. onCreate reads the current FPUser, builds and slides in a UserCenterView, and
 * attaches one listener. That listener sends each action to AccountManager, UIManager,
 * CallbackManager or a confirmation dialog. Starting a new game refreshes the player UUID and asks
 * FPXAPI for a fresh account. On success, refreshAndStartNewGame logs out, stores that account and
 * closes every user-center view.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPXAPI;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.user_center.UserCenterView;
import com.obterex.sdk.account.view.widget.SecConfirmationView;
import com.obterex.sdk.account.viewmodel.UIManager;

public class FPUserCenterModel {
    /**
     * View id under which the screen is shown, and which onToolbarBacked closes within the
     * "fp-user-center" group.
     */
    private static final String PAGE_ID = "fp_user_center";

    /**
     * Holds "0" until onCreate finds a logged-in user, so BI calls made before then report uid
     * "0".
     */
    private String fpUid = "0";
    /**
     * Stays null unless onCreate finds a user; the listener callbacks dereference it, and they can
     * only fire once it has been assigned.
     */
    private UserCenterView thisView = null;
    private Context context;

    public FPUserCenterModel(Context context) {
        this.context = context;
    }

    /**
     * Call once per opening; with no logged-in FPUser nothing is shown and only a warning is
     * logged.
     */
    public void onCreate() {
        FPUser fpUser = AccountManager.getInstance().getFpUser();
        if (fpUser != null) {
            fpUid = String.valueOf(fpUser.fpUid);
            BIUtils.userCenterLoadComplete(fpUid);

            // The view is attached to FunSdk's current activity, not to the Context passed to the
            // constructor.
            thisView = new UserCenterView(FunSdk.getActivity(), PAGE_ID);
            FunViewManager.showView(thisView);
            thisView.startAnimation(AnimationUtils.inFromRightAnimation());
            thisView.setUserCenterView(new UserCenterView.OnUserCenterListener() {
                @Override
                public void startNewGame(String gameId) {
                    refreshAndStartNewGame(gameId);
                }

                @Override
                public void accountManager() {
                    // Accounts that still need validation see the authentication view instead of
                    // the account manager.
                    if (AccountManager.getInstance().needValidate()) {
                        AccountManager.getInstance().showAuthenticateUserView(null);
                    } else {
                        UIManager.getInstance().showAccountManagerView();
                    }
                }

                @Override
                public void accountDelete() {
                    CallbackManager.getInstance().callDeleteAccount();
                }

                @Override
                public void accountPrivacy() {
                    UIManager.getInstance().showAccountPrivacyView();
                }

                @Override
                public void switchAccount() {
                    //1. 实例化自定义View
                    SecConfirmationView secConfirmationView = new SecConfirmationView(context);
                    //2. 初始化View 设置字符串内容
                    secConfirmationView.setPageContent(FunResUtil.getString("fp_account_uc__switch_account_conform_tips"));
                    //3. 设置回调监听
                    secConfirmationView.setOnSecConfirmationListener(new SecConfirmationView.OnSecConfirmationListener() {
                        @Override
                        public void onCancel() {
                            // Cancel closes only the dialog; the user center stays open.
                            secConfirmationView.closeCurrentView();
                        }

                        @Override
                        public void onNext() {
                            BIUtils.userCenterOnClick(String.valueOf(fpUid), "account_switch");
                            // The user center is closed before the logout callback, so the host
                            // gets the logout after the screen is gone.
                            thisView.closeCurrentView();
                            CallbackManager.getInstance().callLogout();
                        }

                    });
                    //4.调用展示界面方法
                    FunViewManager.showView(secConfirmationView);
                }

                @Override
                public void onToolbarClosed() {
                    // Close drops every view in the "fp-user-center" group, while back drops only
                    // this page; both play the slide-out animation first.
                    thisView.startAnimation(AnimationUtils.outToRightAnimation());
                    FunViewManager.closeAllView("fp-user-center");
                }

                @Override
                public void onToolbarBacked() {
                    thisView.startAnimation(AnimationUtils.outToRightAnimation());
                    FunViewManager.closeView("fp-user-center", PAGE_ID);
                }
            });

            // The authentication prompt is shown after the user center, so it appears on top of
            // it.
            if (AccountManager.getInstance().needValidate()) {
                AccountManager.getInstance().showAuthenticateUserView(null);
            }
        } else {
            FunLog.w("FPUserCenterModel onCreate fpUid is null ");
        }
    }

    // 更换新的游戏UUID启动新游戏
    private void refreshAndStartNewGame(String gameId) {
        // 刷新玩家UUID
        DeviceUtils.refreshPlayerUUID();

        // 使用当前账号启动新的游戏
        FPXAPI.startNewGame(true, gameId, result -> {
            // Code 1 is the only success path: log the old account out, record login type 1, save
            // the returned account and close the whole user-center group. Any other code just
            // shows the server's message.
            if (result.code == 1) {
                CallbackManager.getInstance().callLogout();
                FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", 1);
                AccountManager.saveCurrentAccount(result.data);
                FunViewManager.closeAllView("fp-user-center");
                // 记录 isShowGuest 状态
                FunSPref.putBool(context, "isShowGuest", true);
            } else {
                FPToast.show(result.msg, false);
            }
        });
    }
}
