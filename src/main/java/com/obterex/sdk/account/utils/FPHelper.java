package com.obterex.sdk.account.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunSPref;

/**
 * Small helpers of the account pages: the agreement links and the monitoring service name.
 */
public final class FPHelper {

    private FPHelper() {
    }

    /**
     * The RUM service name of an API path: its last segment, e.g. /api/send_code gives
     * fp-send_code.
     */
    public static String getService_name(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }
        String[] parts = urlPath.split("/");
        return parts.length > 0 ? "fp-" + parts[parts.length - 1] : "";
    }

    /**
     * Opens the user agreement link that the last account config stored.
     */
    public static void openUserAgreement(Context context) {
        openBrowser(context, FunSPref.getStr(context, "user_agreement", ""));
    }

    /**
     * Opens the privacy policy link that the last account config stored.
     */
    public static void openPrivacyAgreement(Context context) {
        openBrowser(context, FunSPref.getStr(context, "privacy_agreement", ""));
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            FunLog.w("[FPHelper|openBrowser] no url to open");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            FunLog.w("[FPHelper|openBrowser] open {0} failed", url, e);
        }
    }
}
