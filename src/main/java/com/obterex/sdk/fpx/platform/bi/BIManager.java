/*
 * Sends two user-center risk events through FPXLogAgent.traceEvent with the fixed "fp_user_center"
 * and "core" arguments. Each catches any Throwable, so reporting never throws to the caller.
 */
package com.obterex.sdk.fpx.platform.bi;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;

import java.util.HashMap;
import java.util.Map;

public class BIManager {

    public static BIManager instance;

    public static BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }

    /**
     * risk_type is passed through as given; the map also tags the event type and an sdk origin.
     */
    public void riskRecord(int risk_type) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("type", "account_risk_record");
            params.put("datafrom", "sdk");
            params.put("risk_type", risk_type);

            FPXLogAgent.getInstance().traceEvent("fp_user_center", "core", params);
        } catch (Throwable e) {
            FunLog.e("riskRecord", e);
        }
    }


    public void riskVerification(boolean isSucceed) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("type", "middle_risk_verification");
            params.put("datafrom", "sdk");
            // The flag is reported as 1 or 0 rather than as a boolean.
            params.put("is_succeed", isSucceed ? 1 : 0);

            FPXLogAgent.getInstance().traceEvent("fp_user_center", "core", params);
        } catch (Throwable e) {
            FunLog.e("riskVerification", e);
        }
    }
}
