package com.obterex.sdk.account.callback;

/**
 * Re-sends a login after a passed risk check; rid is the captcha ticket (empty: send again as is).
 */
public interface RiskCallback {
    void onLogin(String rid);
}
