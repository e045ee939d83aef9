/*
 * Declares the contract for FPX verification and user-data upload. fpxVerify reports its outcome
 * through an ApiCallback typed on FPXUserData plus a separate RiskCallback.
 */
package com.obterex.sdk.account.delegate;

import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.callback.ApiCallback;
import com.obterex.sdk.account.callback.RiskCallback;

import java.util.Map;

public interface FPXDelegate {
    void fpxVerify(int type, String key,FPXUserData userData, ApiCallback<FPXUserData> callback,RiskCallback riskCallback);
    void upUserData(final FPXUserData userData);
    interface FPXDelegateCallback {
        void onResult(final boolean isSuccess,final Map<String, String> data);
    }

}
