/*
 * Opens the account-management page for the signed-in user and routes its buttons to email
 * binding, phone binding or third-party binding. onCreate reads the current user from
 * AccountManager once. With no user it only logs a warning and shows nothing. The listener
 * registered on the view handles close and back, and picks whether the email or phone screen adds
 * a new binding or changes one. It also starts a social binding whose outcome is a toast, a close
 * of all user-center views, or a hand-off to userHasExist from the base class.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.bi.FPTraceRisk;
import com.obterex.sdk.account.callback.FPThirdLoginCallback;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.BindAccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.user_center.AccountManagerView;
import com.obterex.sdk.account.viewmodel.UIManager;

public class FPAccountManageModel extends FPBaseUserCenterModel {

    /**
     * Holds the user id as text for analytics events. The listener methods that read it exist only
     * after onCreate has replaced the "0" default with the real id.
     */
    private String fpUid = "0";
    /**
     * Kept for userHasExist, which builds its confirmation view with this context when a social
     * binding reports code 110004.
     */
    private Context context;
    private static final String PAGE_ID = "fp_user_center_account_manage";

    private AccountManagerView thisView;

    public FPAccountManageModel(Context context) {
        this.context = context;
    }

    public void onCreate() {
        FPUser fpUser = AccountManager.getInstance().getFpUser();
        if (fpUser != null) {
            fpUid = String.valueOf(fpUser.fpUid);
            BIUtils.userCenterOnClick(fpUid, "account_manage");
            thisView = new AccountManagerView(FunSdk.getActivity(), PAGE_ID);
            FunViewManager.showView(thisView);
            thisView.startAnimation(AnimationUtils.inFromRightAnimation());
            thisView.setAccountManagerView(new AccountManagerView.OnAccountManageListener() {
                @Override
                public void onToolbarClosed() {
                    // Close slides the page out and closes every view in the "fp-user-center"
                    // group. Back closes only this page by PAGE_ID and leaves earlier user-center
                    // pages open.
                    thisView.startAnimation(AnimationUtils.outToRightAnimation());
                    FunViewManager.closeAllView("fp-user-center");
                }

                @Override
                public void onToolbarBacked() {
                    thisView.startAnimation(AnimationUtils.outToRightAnimation());
                    FunViewManager.closeView("fp-user-center", PAGE_ID);
                }

                @Override
                public void openEmail() {
                    // Clears any bind callback left from an earlier flow before a new binding
                    // screen opens. The phone and social handlers do the same.
                    CallbackManager.getInstance().removeBindCallback();
                    // 1 = new binding, 2 = change an existing binding
                    int modifyAction = 1;
                    // The user is looked up again at click time. If an email binding already
                    // exists, the screen opens in change mode and the change event is logged;
                    // otherwise it opens in new-binding mode.
                    if (AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) != null) {
                        modifyAction = 2;
                        BIUtils.clickAccountManager(fpUid, "change_bind_mail");
                    } else {
                        BIUtils.clickAccountManager(fpUid, "bind_mail");
                    }
                    FPTraceRisk.getInstance().bind("success", "Email", 0, "");
                    UIManager.getInstance().showBindEmailView(modifyAction);
                }

                @Override
                public void openPhone() {
                    CallbackManager.getInstance().removeBindCallback();
                    // 1 = new binding, 2 = change an existing binding
                    int modifyAction = 1;
                    if (AccountManager.getInstance().getFpUser().getBindInfo(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) != null) {
                        modifyAction = 2;
                        BIUtils.clickAccountManager(fpUid, "change_bind_phone");
                    } else {
                        BIUtils.clickAccountManager(fpUid, "bind_phone");
                    }
                    FPTraceRisk.getInstance().bind("success", "Mobile", 0, "");
                    UIManager.getInstance().showBindPhoneView(modifyAction);
                }

                @Override
                public void onClickSocial(final ConstantInternal.LoginType loginType) {
                    CallbackManager.getInstance().removeBindCallback();
                    // The third-party result decides what the page does. Success shows a toast and
                    // closes all user-center views. Failure puts the platform title in front of
                    // the error text. A security check with any code other than 110004 is ignored.
                    BindAccountManager.getInstance().bindThird(loginType, new FPThirdLoginCallback() {
                        @Override
                        public void onSuccess(FPUser fpUser) {
                            FPToast.show(FunResUtil.getString("fp_account_ui__bind_success"));
                            FunViewManager.closeAllView("fp-user-center");
                        }

                        @Override
                        public void onFail(int code) {
                            FPToast.show(loginType.title + FunResUtil.getString("fp_account_ui__login_failed"), false);
                        }

                        @Override
                        public void onSecCheck(int code, FPUser fpUser) {
                            // the account to bind already belongs to an existing user
                            if (code == 110004) {
                                userHasExist(context, fpUser);
                            }
                        }
                    });
                }
            });
        } else {
            FunLog.w("FPUserCenterModel onCreate fpUid is null ");
        }
    }

}
