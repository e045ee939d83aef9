package com.obterex.sdk.account.viewmodel.other;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.platform.view.PlatformAccountBlockView;

/**
 * The device or account is banned (110018): shows the server's message in the platform's notice
 * dialog; "I know" closes it.
 */
public class FPAccountBlockModel {
    private final String msg;

    public FPAccountBlockModel(Context context, String msg) {
        this.msg = msg;
    }

    public void onCreate() {
        PlatformAccountBlockView.showView(msg, v -> FunLog.d("[FPAccountBlockModel] block notice read"));
    }
}
