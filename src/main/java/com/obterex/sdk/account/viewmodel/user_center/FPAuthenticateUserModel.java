/*
 * Lets the user prove ownership of the account by choosing one of its existing bindings, then
 * passes a single Boolean result back to the caller. Phone and email choices open their own
 * verification models with this model's callback() as their listener, so their result flows
 * through here. Any other binding type is checked directly through a social login. A true result
 * also turns off the "isShowGuest" preference.
 */
package com.obterex.sdk.account.viewmodel.user_center;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.widget.interfaces.IFunView;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.utils.AnimationUtils;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.view.user_center.FPAuthenticateUserView;
import com.obterex.sdk.account.view.widget.FPRadioGroup;
import com.obterex.sdk.account.viewmodel.UIManager;

public class FPAuthenticateUserModel {

    private static final String PAGE_ID = "fp_user_center_authenticate_user";
    private ICommonCallback<Boolean> callback;
    private FPAuthenticateUserView thisView;

    public FPAuthenticateUserModel(Context context) {
    }

    public void onCreate(ICommonCallback<Boolean> callback) {
        this.callback = callback;
        thisView = new FPAuthenticateUserView(FunSdk.getActivity(), PAGE_ID);
        FunViewManager.showView(thisView);
        thisView.startAnimation(AnimationUtils.inFromRightAnimation());
        thisView.setOnAUClickListener(new FPAuthenticateUserView.OnAUClickListener() {
            @Override
            public void onClosed(IFunView funView) {
                callback(false);
            }

            @Override
            public void onConform(FPUser.BindInfo bindInfo) {
                doCheck(bindInfo);
            }

            @Override
            public void onToolbarClosed() {
                FunViewManager.closeView("fp-user-center", PAGE_ID);
            }
        });

        FPRadioGroup radioGroup = thisView.getRadioGroup();
        if (radioGroup != null) {
            // The radio group lists the bindings AccountManager holds for the current user. If the
            // view has no group, the page offers no choices.
            radioGroup.addData(AccountManager.getInstance().getBindInfo());
        }
    }


    private void doCheck(FPUser.BindInfo bindInfo) {
        // The method references chain the child's single result into this model's own. For
        // example, a successful phone check calls callback(true) here, which reports to the
        // caller, clears the field and writes the preference.
        if (bindInfo.bindType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
            UIManager.getInstance().showAuthenticatePhoneView(bindInfo, this::callback);
        } else if (bindInfo.bindType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) {
            UIManager.getInstance().showAuthenticateEmailView(bindInfo, this::callback);
        } else {
            AccountManager.getInstance().socialCheckWithType(bindInfo, new FPAccountVerifyCallback() {
                @Override
                public void onSuccess(FPUser fpUser) {
                    // The returned user gets the chosen binding type as its login type before it
                    // is recorded, and that type's title is passed as the label.
                    fpUser.loginType = bindInfo.bindType;
                    AccountManager.getInstance().bindActionSuccess(fpUser, false, bindInfo.bindType.title);
                    callback(true);
                    FunViewManager.closeAllView("fp-user-center");
                }

                @Override
                public void onFail(int code) {
                    FPToast.show(SocialFactory.getFailedMsg(bindInfo.bindType), false);
                }
            });
        }
    }

    private synchronized void callback(boolean bResult) {
        if (callback != null) {
            callback.callback(bResult);
            callback = null;
        }
        // The preference write runs on every true result, even when an earlier call has already
        // cleared the caller's listener.
        if (bResult) {
            FunSPref.putBool(FunSdk.getActivity(), "isShowGuest", false);
        }
    }

}
