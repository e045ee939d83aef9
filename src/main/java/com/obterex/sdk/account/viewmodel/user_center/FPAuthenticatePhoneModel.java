/*
 * Runs the phone step of identity verification in the same way as the email flow. It shows a
 * code-entry screen for an already bound number, sends a code for that binding, checks the typed
 * code on the server, and gives the caller a single Boolean result. Success records the binding
 * through AccountManager under the "Mobile" label and closes all user-center views. Closing the
 * screen another way reports false.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.callback.ApiCallback;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.FPLoadingView;
import com.obterex.sdk.account.view.user_center.BindPhoneView;

public class FPAuthenticatePhoneModel {

    private static final String PAGE_ID = "fp_user_center_authenticate_phone";
    private ICommonCallback<Boolean> callback;

    private BindPhoneView thisView;

    public FPAuthenticatePhoneModel(Context context) {
    }

    public void onCreate(FPUser.BindInfo bindInfo, ICommonCallback<Boolean> callback) {
        this.callback = callback;
        // 4 = authenticate an existing binding
        thisView = new BindPhoneView(FunSdk.getActivity(), PAGE_ID, 4, bindInfo.displayName);
        // setData receives the whole binding as well as the display name, with the same mode 4
        // that the constructor got.
        thisView.setData(4, bindInfo);
        FunViewManager.showView(thisView);
        thisView.setOnBindPhoneViewListener(new BindPhoneView.OnBindPhoneViewListener() {
            @Override
            public void onToolbarClosed() {
                // Toolbar close only closes this screen and reports nothing itself. The result is
                // left to callback(), which is reached from the close listener or from a
                // successful check.
                FPAuthenticatePhoneModel.this.thisView.closeCurrentView();
            }

            @Override
            public void onGetCode(int modifyAction, String nationalCode, String phone) {
                sendCode();
            }

            @Override
            public void onNext(int modifyAction, String nationalCode, String phone, String code) {
                // National code and phone are not sent; the phone text is checked only for
                // emptiness. Only the login-type code and the typed code reach the server.
                if (phone.isEmpty() || code.isEmpty()) {
                    FPToast.show(FunResUtil.getString("fp_account_ui__input_empty_tips"), false);
                    thisView.stopButtonAnimation();
                    return;
                }

                doCheck(code);
            }
        });
        thisView.setOnCloseListener(view -> callback(false));
    }


    private void doCheck(String verifyCode) {
        FPAccountAPI.codeCheckByUserId(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE.code, verifyCode, data -> {
            // On a zero code the views close even when no user came back, and only a returned user
            // is recorded and reported as true. On failure the button animation stops before the
            // toast, so the button can be used again.
            if (data.code == 0) {
                if (data.data != null) {
                    data.data.loginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE;
                    AccountManager.getInstance().bindActionSuccess(data.data, false, "Mobile");
                    callback(true);
                }
                FunViewManager.closeAllView("fp-user-center");
            } else {
                thisView.stopButtonAnimation();
                FPToast.show(data.msg, false);
            }
        });
    }

    private void sendCode() {
        FPLoadingView.showView();
        // Requests a code for the current user's phone binding. The countdown starts only after a
        // zero response.
        FPAccountAPI.sendCodeByFPUid(ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE.code, new ApiCallback<FPUser>() {
            @Override
            public void onResult(FPResult<FPUser> data) {
                FPLoadingView.dismissView();
                if (data.code == 0) {
                    thisView.startCountDownTimer();
                    FPToast.show(FunResUtil.getString("fp_account_ui__send_code_success"));
                } else {
                    FPToast.show(data.msg, false);
                }
            }
        });
    }


    /**
     * Reports at most once per onCreate. The listener is nulled after the first call, so a close
     * event that comes after success is dropped.
     */
    private synchronized void callback(boolean bResult) {
        if (callback != null) {
            callback.callback(bResult);
            callback = null;
        }
    }

}
