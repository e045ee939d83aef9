/*
 * Builds the saved-account page from AccountManager's login history and routes its three listener
 * events. A tap reports the chosen way to BI first, then either starts the base class's guest
 * login or closes the page and hands the entry to AccountManager.sessionLogin. Switching account
 * and closing both close this page before anything else happens.
 */
package com.obterex.sdk.account.viewmodel.login;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.bean.LoginHistory;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.account.view.login.HistoryLoginView;
import com.obterex.sdk.account.viewmodel.UIManager;

/**
 * The saved-accounts page: a tap resumes that account's session (a guest entry logs in as the
 * device's guest again), "switch account" opens the login page of the config's type.
 */
public class FPHistoryLoginModel extends FPBaseLoginModel {
    /**
     * Set in onCreate; the listeners read it.
     */
    private HistoryLoginView thisView;

    public FPHistoryLoginModel(Context context) {
        super(context);
        setPageId("fp_login_history");
    }

    @Override
    public void onCreate() {
        thisView = new HistoryLoginView(FunSdk.getActivity(), AccountManager.getInstance().getLoginHistory(), PAGE_ID);
        FunViewManager.showView(thisView);
        thisView.startAnimation(AnimationUtils.inFromRightAnimation());
        thisView.setOnHistoryLoginListener(new HistoryLoginView.OnHistoryLoginListener() {
            @Override
            public void onLogin(LoginHistory history) {
                FunLog.d("[FPHistoryLoginModel] login with {0} {1}", history.type, history.fpUid);
                // BI is reported before the delegate check, so guest taps abandoned below are
                // still counted.
                BIUtils.selectLoginWay(history.type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST ? BIUtils.LOGIN_GUEST : BIUtils.LOGIN_SESSION);
                if (history.type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
                    // Without the FPX delegate nothing happens except an error log; the page stays
                    // open.
                    if (CallbackManager.getInstance().getFpxDelegate() == null) {
                        FunLog.e("[ObteRexID|HistoryView]:error: fpx delegate is null,plz set fpx delegate");
                        return;
                    }
                    guestLogin();
                } else {
                    // The page is closed before sessionLogin runs, so this page sees nothing of
                    // that login's result.
                    FunViewManager.closeView("fp-user-center", PAGE_ID);
                    AccountManager.getInstance().sessionLogin(history);
                }
            }

            @Override
            public void onOtherAccount() {
                FunViewManager.closeView("fp-user-center", PAGE_ID);
                UIManager.getInstance().showLoginView();
            }

            @Override
            public void onToolbarClosed() {
                thisView.startAnimation(AnimationUtils.outToRightAnimation());
                FunViewManager.closeView("fp-user-center", PAGE_ID);
                // Closing the page reports a cancelled login to the game.
                CallbackManager.getInstance().callLoginCancel();
            }
        });
    }
}
