/*
 * Base for user-center models. It gives subclasses an onCreate hook and a shared confirmation
 * dialog for when a binding target is already tied to a different user.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.FPRole;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.view.widget.SecConfirmationView;

public class FPBaseUserCenterModel {

    /**
     * Builds and shows the page; each user-center model fills this in.
     */
    public void onCreate() {
    }

    /**
     * Cancel keeps the current session and only saves fpUser to the bind login history. Next
     * switches to that user: it fires the logout callbacks first, stores 2 under
     * SP_LOGIN_TYPE_LAST and logs in with the user's role, or with null when the user or role is
     * missing. It then clears guest status and closes all user-center views.
     */
    public void userHasExist(final Context context, final FPUser fpUser) {
        SecConfirmationView secConfirmationView = new SecConfirmationView(context);
        secConfirmationView.setPageContent(FunResUtil.getString("fp_account_ui__new_game_switch"));
        secConfirmationView.setOnSecConfirmationListener(new SecConfirmationView.OnSecConfirmationListener() {
            @Override
            public void onCancel() {
                AccountManager.saveBindLoginHistory(fpUser);
                secConfirmationView.closeCurrentView();
            }

            @Override
            public void onNext() {
                CallbackManager.getInstance().callLogout();
                FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", 2);
                FPRole role = (fpUser != null && fpUser.fpRole != null) ? fpUser.fpRole : null;
                AccountManager.getInstance().loginSuccess(role, fpUser);
                AccountManager.getInstance().setGuestStatus(false);
                FunViewManager.closeAllView("fp-user-center");
            }
        });
        // The listener is set before the view is shown, so both buttons are wired when it appears.
        FunViewManager.showView(secConfirmationView);

    }

}
