// Stand-in for Huawei Account Kit's signed-in account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String unionId;
    private final String idToken;
    private final String displayName;
    private final String email;

    public AuthAccount(String unionId, String idToken, String displayName, String email) {
        this.unionId = unionId;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
