// Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk): LoginDelegateImpl.
package com.linecorp.linesdk.internal;

import android.content.Intent;

/**
 * Routes the LINE page's activity result to its handler; the stand-in login needs no page, so no
 * result is routed.
 */
public class LoginDelegateImpl {
    private LoginHandler loginHandler;

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
