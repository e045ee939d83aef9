package com.obterex.sdk.fpx.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.io.InputStream;
import java.util.List;

/**
 * App-level helpers of the core: process check and asset reading.
 */
public class AppUtils {

    /**
     * True when this process is the app's main process (its name is the package name). A process
     * that can't be found in the running list counts as main.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /**
     * The asset at path as UTF-8 text; "" when it is absent or can't be read.
     */
    public static String readFileToString(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(FunIOUtil.readBytes(in), FunIOUtil.UTF8_CHARSET);
        } catch (Exception e) {
            FunLog.d("readFileToString: {0} not read, {1}", path, e.toString());
            return "";
        }
    }
}
