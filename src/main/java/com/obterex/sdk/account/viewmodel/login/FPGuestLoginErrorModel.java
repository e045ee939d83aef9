package com.obterex.sdk.account.viewmodel.login;

import android.content.Context;

import com.obterex.sdk.fpx.platform.view.PlatformGuestLoginErrorView;

/**
 * The guest login failed on the network: shows the platform's retry dialog, whose button starts
 * a guest login again.
 */
public class FPGuestLoginErrorModel {

    public FPGuestLoginErrorModel(Context context) {
    }

    public void onCreate() {
        PlatformGuestLoginErrorView.showView();
    }
}
