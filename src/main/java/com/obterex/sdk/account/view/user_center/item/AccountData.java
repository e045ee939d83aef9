package com.obterex.sdk.account.view.user_center.item;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.account.impl.ConstantInternal;

/**
 * One row of the account manage page: a login type and the name it is bound to ("" when not
 * bound).
 */
public class AccountData {
    public ConstantInternal.LoginType loginType;
    private final String boundDisplayName;

    public AccountData(ConstantInternal.LoginType loginType, String boundDisplayName) {
        this.loginType = loginType;
        this.boundDisplayName = boundDisplayName;
    }

    /**
     * Phone and email carry a string key as title; the social types carry the name itself.
     */
    public String getTitle() {
        if (loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE
                || loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) {
            return FunResUtil.getString(loginType.title);
        }
        return loginType.title;
    }

    /**
     * The bound name, or the "not bound" text.
     */
    public String getSubTitle() {
        if (!TextUtils.isEmpty(boundDisplayName)) {
            return boundDisplayName;
        }
        return FunResUtil.getString("fp_account_ui__unbind");
    }
}
