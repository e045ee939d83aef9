package com.obterex.sdk.account.viewmodel.login;

import android.content.Context;

import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.callback.FPEventCallBack;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.CallbackManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.view.FPLoadingView;

/**
 * Base of the login page models: the page id and the guest login that every login page offers.
 */
public abstract class FPBaseLoginModel {

    /**
     * The page's view id in the "fp-user-center" group.
     */
    public String PAGE_ID;
    protected final Context mBaseContext;
    private ModleGuestLister mModleGuestLister;

    public FPBaseLoginModel(Context context) {
        this.mBaseContext = context;
    }

    public void setPageId(String pageId) {
        this.PAGE_ID = pageId;
    }

    public abstract void onCreate();

    public void setModleGuestLister(ModleGuestLister lister) {
        this.mModleGuestLister = lister;
    }

    /**
     * Guest login from a login page. Success closes the login pages and reports the guest to the
     * game's login callback; a failure reports its code; closeView (network error screen, or a
     * code the FPX delegate goes on handling) closes the pages.
     */
    public void guestLogin() {
        FPLoadingView.showView();
        AccountManager.getInstance().guestLogin(new FPEventCallBack<FPXUserData>() {
            @Override
            public void onSuccess(int code, FPResult<FPXUserData> result) {
                FPLoadingView.dismissView();
                FunViewManager.closeAllView(ConstantInternal.ViewGroup.GROUP_ID);
                CallbackManager.getInstance().callGuestLoginSuccess(result.data);
                if (mModleGuestLister != null) {
                    mModleGuestLister.onSuccess(code, result);
                }
            }

            @Override
            public void onFail(int code) {
                FPLoadingView.dismissView();
                CallbackManager.getInstance().callGuestLoginFail(code);
                if (mModleGuestLister != null) {
                    mModleGuestLister.onFail(code);
                }
            }

            @Override
            public void closeView() {
                FPLoadingView.dismissView();
                FunViewManager.closeAllView(ConstantInternal.ViewGroup.GROUP_ID);
                if (mModleGuestLister != null) {
                    mModleGuestLister.closeView();
                }
            }
        });
    }

    /**
     * Told how a guest login started from the page ended.
     */
    public interface ModleGuestLister {
        void onSuccess(int statusCode, FPResult<FPXUserData> result);

        void onFail(int statusCode);

        void closeView();
    }
}
