// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: callback type.
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String error);
}
