// Stand-in for Huawei Account Kit's sign-in service: signs in at once as an account made from the device id.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
    }

    public Task<AuthAccount> silentSignIn() {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String unionId = "hw" + Integer.toHexString(String.valueOf(id).hashCode());
        return Task.success(new AuthAccount(unionId, "hwtoken." + unionId, "Huawei " + unionId, unionId + "@huawei.example"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }

    public Task<Void> signOut() {
        return Task.success(null);
    }
}
