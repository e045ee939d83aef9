// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: callback type.
package com.rich.oauth.callback;

import org.json.JSONObject;

public interface AuthPageInListener {
    void onAuthPageInSuccess(JSONObject result);

    void onAuthPageInFailure(JSONObject result);
}
