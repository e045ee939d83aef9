package com.obterex.sdk.account.viewmodel.other;

import android.content.Context;

import com.obterex.sdk.fpx.platform.view.PlatformActivationView;

/**
 * The device login asked for an activation (register) code (110011): shows the platform's code
 * dialog. The code typed there is the one the next login sends.
 */
@Deprecated
public class FPActivationModel {

    public FPActivationModel(Context context) {
    }

    public void onCreate() {
        PlatformActivationView.showView();
    }

    public void closedView() {
        PlatformActivationView.closeView();
    }
}
