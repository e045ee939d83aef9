package com.obterex.sdk.account.callback;

import com.obterex.sdk.account.bean.FPUser;

/**
 * Result of a social bind or login; onSecCheck asks the user to confirm a switch (e.g. 110004).
 */
public interface FPThirdLoginCallback {
    void onSuccess(FPUser user);

    void onSecCheck(int code, FPUser user);

    void onFail(int code);
}
