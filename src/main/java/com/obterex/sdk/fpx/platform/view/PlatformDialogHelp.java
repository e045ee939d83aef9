/*
 * Static helpers that build two dialogs from layout and style resources looked up by name through
 * ResourcesUtils, plus an app-exit routine. In the single-button dialog, OK runs the caller's
 * listener, dismisses, and then exits the app; cancel only dismisses. The pay-tips dialog shows a
 * message with a cancel button. Both dialogs are returned without being shown, and setDialogLp
 * sizes their windows to wrap content.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ResourcesUtils;

import java.util.List;

public class PlatformDialogHelp {
    public static Dialog getDialogSingleButton(Context context,View.OnClickListener onClickListener){
        // The layout is inflated with a null root, so its root layout params are not applied;
        // setDialogLp sets the window size afterwards.
        View window = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"fpx__dialog_singlebutton"),null);
        Dialog dialog = new Dialog(context, ResourcesUtils.getStyle(context,"FPX_Dialog_Transparent"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(window);
        setDialogLp(dialog);

        // Both ids must exist in the inflated layout, or findViewById returns null and the next
        // setOnClickListener call throws.
        TextView fpx_btn_ok = (TextView) window.findViewById(ResourcesUtils.getId(context,"fpx_btn_ok"));
        TextView fpx_btn_cancel = (TextView) window.findViewById(ResourcesUtils.getId(context,"fpx_btn_cancel"));

        fpx_btn_cancel.setOnClickListener(v -> {
           dialog.dismiss();
        });

        // The listener runs before dismiss, and exitApp runs last because it ends the process.
        fpx_btn_ok.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
            exitApp(context);
        });
        return dialog;
    }

    public static Dialog getDialogPayTips(Context context,String msg){
        View window = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"fpx__dialog_pay_tips"),null);
        Dialog dialog = new Dialog(context,ResourcesUtils.getStyle(context,"FPX_Dialog_Transparent"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(window);
        setDialogLp(dialog);

        TextView content = (TextView) window.findViewById(ResourcesUtils.getId(context,"fpx__pay_content"));
        content.setText(msg);

        View btn_cancle = window.findViewById(ResourcesUtils.getId(context,"fpx_btn_cancel"));
        btn_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * A null context returns without doing anything. Otherwise it starts the home screen through
     * FunSdk's activity, finishes the app tasks, kills the process, and calls System.exit. Any
     * Throwable is logged and swallowed, so a failure partway leaves the app running.
     */
    public static void exitApp(Context context) {
        if (context == null){
            return;
        }
        try{
            Intent intentHome = new Intent(Intent.ACTION_MAIN);
            intentHome.addCategory(Intent.CATEGORY_HOME);
            intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FunSdk.getActivity().startActivity(intentHome);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On API 21 and above, each app task is finished and removed. On older versions, the
            // SDK activity is moved to the back and finished instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                for (ActivityManager.AppTask task : tasks){
                    task.finishAndRemoveTask();
                }
            } else {
                FunSdk.getActivity().moveTaskToBack(true);
                FunSdk.getActivity().finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable e) {
            FunLog.e("exitApp", e);
        }
    }

    private static void setDialogLp(Dialog dialog){
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // -2 is WRAP_CONTENT, so the window shrinks to the inflated layout's size.
            lp.width = -2;
            lp.height = -2;
            window.setAttributes(lp);
        }
    }
}
