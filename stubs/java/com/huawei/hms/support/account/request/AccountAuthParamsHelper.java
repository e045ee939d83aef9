// Stand-in for Huawei Account Kit's sign-in parameter builder.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean email;
    private boolean idToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.email = params.email;
        this.idToken = params.idToken;
    }

    public AccountAuthParamsHelper setEmail() {
        email = true;
        return this;
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(email, idToken);
    }
}
