/*
 * Single shared entry point that forwards exit, pay-tip and app-exit requests to
 * PlatformDialogHelp. Each method passes its arguments straight through.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * @Description: 窗口实现类
 *
 */
public class PlatformViewHelper {

    private PlatformViewHelper() {
    }

    public static PlatformViewHelper getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: the instance is created when getInstance first reads it, and class
     * initialization guarantees it is made only once.
     */
    private static class InstanceImpl {
        private static final PlatformViewHelper mInstance = new PlatformViewHelper();
    }

    /**
     * Description:显示退出游戏窗口
     */
    public void showExitView(Activity activity, View.OnClickListener onClickListener) {
        // Shows the dialog built for the given activity, with the click listener handed to the
        // builder.
        PlatformDialogHelp.getDialogSingleButton(activity, onClickListener).show();
    }

    /**
     * Description:显示支付提示
     */
    public void showPayTipsView(Activity activity,String msg) {
        // Shows the pay-tip dialog built from the activity and message.
        PlatformDialogHelp.getDialogPayTips(activity,msg).show();
    }

    /**
     * Description:退出游戏
     */
    public void exitApp(Context context) {
        PlatformDialogHelp.exitApp(context);
    }
}
