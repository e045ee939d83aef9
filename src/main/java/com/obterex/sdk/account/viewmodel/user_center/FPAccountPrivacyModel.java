/*
 * Shows the privacy page and wires its four callbacks: each row opens a document through FPHelper
 * with the stored context, while close and back differ in how much of the user-center views they
 * close.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.account.utils.FPHelper;
import com.obterex.sdk.account.view.user_center.AccountPrivacyView;

/**
 * The user center's privacy page: its two rows open the privacy policy and the user agreement.
 */
public class FPAccountPrivacyModel extends FPBaseUserCenterModel {
    /**
     * The page's own id, given to the view and used to close only this page.
     */
    private static final String PAGE_ID = "fp_user_center_account_privacy";
    /**
     * The constructor's context both builds the view and opens the documents.
     */
    private final Context context;
    private AccountPrivacyView thisView;

    public FPAccountPrivacyModel(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        thisView = new AccountPrivacyView(context, PAGE_ID);
        FunViewManager.showView(thisView);
        thisView.startAnimation(AnimationUtils.inFromRightAnimation());
        thisView.setAccountPrivacyView(new AccountPrivacyView.OnAccountPrivacyListener() {
            @Override
            public void openPrivacyAgreement() {
                FPHelper.openPrivacyAgreement(context);
            }

            @Override
            public void openUserAgreement() {
                FPHelper.openUserAgreement(context);
            }

            @Override
            public void onToolbarClosed() {
                thisView.startAnimation(AnimationUtils.outToRightAnimation());
                // Close shuts every view of the "fp-user-center" group, leaving the user center.
                FunViewManager.closeAllView("fp-user-center");
            }

            @Override
            public void onToolbarBacked() {
                thisView.startAnimation(AnimationUtils.outToRightAnimation());
                // Back shuts only this page within the group.
                FunViewManager.closeView("fp-user-center", PAGE_ID);
            }
        });
    }
}
