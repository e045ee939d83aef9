// Stand-in for Huawei Account Kit's entry point.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    /**
     * The stand-in never opens a sign-in page, so no page result carries an account.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.failure(new ApiException(2012));
    }
}
