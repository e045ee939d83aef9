/*
 * Runs the email step of identity verification for an already bound address. It shows a code-entry
 * screen, sends a code for that binding, checks the typed code on the server, and reports the
 * outcome once through the caller's ICommonCallback. A successful check records the binding
 * through AccountManager, reports true and closes every user-center view. Closing the screen
 * another way reports false.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.view.user_center.BindEmailView;

public class FPAuthenticateEmailModel {

    private String fpUid = "0";
    private static final String PAGE_ID = "fp_user_center_authenticate_email";
    /**
     * The caller's result listener. callback() clears it after the first report, so only one of
     * true or false ever reaches the caller.
     */
    private ICommonCallback<Boolean> callback;

    private BindEmailView thisView;

    public FPAuthenticateEmailModel(Context context) {

    }

    public void onCreate(FPUser.BindInfo bindInfo, ICommonCallback<Boolean> callback) {
        this.callback = callback;
        // 4 = authenticate an existing binding
        thisView = new BindEmailView(FunSdk.getActivity(), PAGE_ID, 4, bindInfo.displayName);
        FunViewManager.showView(thisView);
        thisView.setBindEmailView(new BindEmailView.OnBindEmailListener() {
            @Override
            public void onGetCode(int modifyAction, String email) {
                sendCode();
            }

            @Override
            public void onNext(int modifyAction, String email, String code) {
                // Only the code is sent to the server; the email text is checked here for
                // emptiness alone. The button animation is stopped on the early return so the
                // button can be pressed again.
                if (email.isEmpty() || code.isEmpty()) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
                    thisView.stopButtonAnimation();
                    return;
                }

                doCheck(code);
            }

            @Override
            public void onToolbarClosed() {
                thisView.closeCurrentView();
            }

            @Override
            public void onToolbarBacked() {

            }
        });
        thisView.setOnCloseListener(view -> callback(false));
    }


    private void doCheck(String verifyCode) {
        FPAccountAPI.codeCheckByUserId(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.getCode(), verifyCode, data -> {
            // A zero code always closes the user-center views. The binding is recorded and true
            // reported only when the response carries a user object.
            if (data.code == 0) {
                if (data.data != null) {
                    data.data.loginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL;
                    AccountManager.getInstance().bindActionSuccess(data.data, false, "Email");
                    callback(true);
                }
                FunViewManager.closeAllView("fp-user-center");
            } else {
                FPToast.show(data.msg, false);
                thisView.stopButtonAnimation();
            }

        });
    }

    private void sendCode() {
        FPLoadingView.showView();
        // The loading overlay is dismissed before either branch. The countdown starts only when
        // the server accepted the request.
        FPAccountAPI.sendCodeByFPUid(ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.code, data -> {
            FPLoadingView.dismissView();
            if (data.code == 0) {
                thisView.startCountDownTimer();
                FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));
            } else {
                FPToast.show(data.msg, false);
            }
        });
    }


    /**
     * Synchronized, and the field is cleared after use. A close event that arrives after a
     * successful check therefore finds null and cannot report false after true.
     */
    private synchronized void callback(boolean bResult) {
        if (callback != null) {
            callback.callback(bResult);
            callback = null;
        }
    }

}
