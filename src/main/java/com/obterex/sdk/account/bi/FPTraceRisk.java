/*
 * Records account-related risk events, such as guest passport login, bind and unbind with their
 * callbacks, third-party login auth and social auth. Each public method supplies a fixed event
 * name and hands off to loginBase. loginBase builds a parameter map and sends it to
 * FunLogAgent.trackRisk with the tag "eagle". A single shared instance is reached through
 * getInstance.
 */
package com.obterex.sdk.account.bi;

import android.text.TextUtils;

import com.obterex.sdk.bi.FunLogAgent;

import java.util.HashMap;
import java.util.Map;

public class FPTraceRisk {
    public final String email = "Email";
    public final String mobile = "Mobile";

    private FPTraceRisk(){}

    /**
     * Holder idiom: mInstance is built when InstanceImpl is first loaded, on the first getInstance
     * call, and JVM class initialization runs that only once.
     */
    private static class InstanceImpl {
        private static final FPTraceRisk mInstance = new FPTraceRisk();
    }

    public static FPTraceRisk getInstance() {
        return FPTraceRisk.InstanceImpl.mInstance;
    }

    public void loginPassportGuest(String status, int errorCode, String errorMsg) {
        // The empty channel makes loginBase leave the channel key out of the map.
        loginBase("login_passport_guest", "", status, errorCode, errorMsg);
    }

    public void bind(String status, String channel, int errorCode, String errorMsg) {
        loginBase("bind", channel, status, errorCode, errorMsg);
    }
    public void bindCallback(String status, String channel, int errorCode, String errorMsg) {
        loginBase("bind_callback", channel, status, errorCode, errorMsg);
    }

    public void unbind(String status, String channel, int errorCode, String errorMsg) {
        loginBase("unbind", channel, status, errorCode, errorMsg);
    }
    public void unbindCallback(String status, String channel, int errorCode, String errorMsg) {
        loginBase("unbind_callback", channel, status, errorCode, errorMsg);
    }


    public void thirdLoginAuth(String status, String channel, int errorCode, String errorMsg) {
        loginBase("third_login_auth",channel,status,errorCode,errorMsg);
    }

    public void socialAuth(String status, String channel, int errorCode, String errorMsg) {
        loginBase("social_auth",channel,status,errorCode,errorMsg);
    }


    private void loginBase(String event,String channel,String status, int errorCode, String errorMsg) {
        try{
            Map<String, Object> params = new HashMap<>();
            // Any status other than exactly "success", including null, adds the error fields. For
            // example, status "fail" with code 1001 gives error_code=1001, error_message, event
            // and status=fail.
            if (!"success".equals(status)) {
                params.put("error_code",errorCode);
                params.put("error_message",errorMsg);
            }
            params.put("event",event);
            // channel and status keys are added only when non-empty, so absent values never appear
            // as empty strings.
            if (!TextUtils.isEmpty(channel)) {
                params.put("channel",channel);
            }
            if(!TextUtils.isEmpty(status)){
                params.put("status",status);
            }
            FunLogAgent.getInstance().trackRisk(event,"eagle",params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
