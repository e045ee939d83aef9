// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: callback type.
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String error);
}
