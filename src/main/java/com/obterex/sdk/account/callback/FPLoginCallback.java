package com.obterex.sdk.account.callback;

import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;

/**
 * The game-facing login listener: an account login, a guest login, a failure or a logout.
 */
public interface FPLoginCallback {
    void onSuccess(FPUser user);

    void onGuestSuccess(FPXUserData data);

    /**
     * isLoginButtonClick is true for guest-login failures; -1888 means the user closed the page.
     */
    void onFail(Boolean isLoginButtonClick, int errCode);

    void onLogout();
}
