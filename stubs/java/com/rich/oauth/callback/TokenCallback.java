// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: callback type.
package com.rich.oauth.callback;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String error);
}
