/*
 * Singleton privacy module that reads the company id and the default policy and agreement paths
 * from the FPX config in attachBaseContext, then in init registers the app, channel and package
 * ids with FPPrivacy and opens the consent prompt straight away. attachBaseContext has to run
 * before init, because companyId and platformConfig are only set there. The prompt's agree result
 * goes to the listener and is also posted as a "privacy" event. deleteAccount deletes the current
 * session's account and, on success, asks the platform module to log out.
 */
package com.obterex.sdk.fpx.privacy;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.privacy.FPPrivacy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ObterexPrivacy extends PrivacyTemplate {

    static {
        FunLog.logVersion("fpx.privacy.global", "2.2.0", "2.18.0", "7703e24779b3f5f3cc35b7e2a5f54ebd06b0c152");
    }

    private static final ObterexPrivacy sInstance = new ObterexPrivacy();

    private Config platformConfig;
    private String companyId;
    private OnPrivacyWrapperListener listener;

    public static ObterexPrivacy getInstance() {
        FunLog.v("---------- ObteRexPrivacyGlobal  ----------");
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context context, String extra) {
        FunLog.v("---------- ObterexPrivacy | attachBaseContext ----------");
        // Created before the try block, so init's null check passes even when reading the config
        // throws.
        platformConfig = new Config();

        try {
            // If company_id is missing, toString throws here and the catch swallows it, leaving
            // companyId and both paths unset.
            companyId = BaseWrapperManager.getInstance().getFpxConfig("company_id").toString();
            JSONObject jsonPrivacy = (JSONObject) BaseWrapperManager.getInstance().getFpxConfig("company_privacy");
            // A missing privacy_path or user_path becomes an empty string.
            if (jsonPrivacy != null) {
                this.platformConfig.defaultPrivacyPolicy = FunJson.optString(jsonPrivacy, "privacy_path", "");
                this.platformConfig.defaultUserAgreement = FunJson.optString(jsonPrivacy, "user_path", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(OnPrivacyWrapperListener listener) {
        super.init(listener);
        this.listener = listener;
        FunLog.v("---------- ObteRexPrivacyGlobal | init ----------");

        FPPrivacy.attach(BaseWrapperManager.getInstance().getFpxConfig("app_id").toString(),
                BaseWrapperManager.getInstance().getHttpDomainUrl("privacy"),
                BaseWrapperManager.getInstance().getFpxConfig("channel_id").toString(),
                BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id").toString(),
                BaseWrapperManager.getInstance().getFpxConfig("package_id").toString(),
                companyId);

        // Both URLs must be non-empty; a policy path without an agreement path, or the reverse,
        // sets no default.
        if (platformConfig != null && !platformConfig.defaultUserAgreement.isEmpty() && !platformConfig.defaultPrivacyPolicy.isEmpty()) {
            FPPrivacy.setDefaultUrl(platformConfig.defaultPrivacyPolicy, platformConfig.defaultUserAgreement);
            FunLog.v("[ObteRexPrivacyGlobal | defaultPrivacyPolicy]:" + platformConfig.defaultPrivacyPolicy);
            FunLog.v("[ObteRexPrivacyGlobal | defaultPrivacyPolicy]:" + platformConfig.defaultUserAgreement);
        }
        // The prompt is opened on every init with no extra arguments.
        open(null);
    }

    /**
     * Ignores the map and always reports that account deletion is supported.
     */
    public boolean hasDeleteAccount(Map<String, Object> map) {
        return true;
    }

    public void open(Map<String, Object> map) {
        FunLog.v("---------- ObteRexPrivacyGlobal | open ----------");
        // The listener can still be null if open is called before init; the event is posted either
        // way.
        FPPrivacy.openPrivacy(isAgree -> {
            FunLog.i("[ObteRexPrivacyGlobal] isAgree:[{0}]", isAgree);
            if (null != listener) {
                listener.onNext(isAgree);
            }
            FPXEventHandler.buildEvent().setTag("privacy").put("isAgree", isAgree).post();
        }, map);
    }

    public void deleteAccount(Map<String, Object> map) {
        // Deletes by the current user's session key and ignores the map. Only code 1 triggers a
        // logout through the platform module, with code 1 and a success message. Any other code is
        // only logged.
        FPPrivacy.deleteAccountWithAccount(FPXData.getInstance().getUserData().sessionKey, code -> {
            if ( code == 1 ) {
                Map<String, Object> tempMap = new HashMap<>();
                tempMap.put("code", 1);
                tempMap.put("msg", "logout success");
                BaseWrapperManager.getInstance().innerCommunication("platform", "logout", tempMap);
            } else {
                FunLog.d("deleteAccount failed:" + code);
            }
        });
    }

    @Override
    public String getName() {
        return "ObteRexPrivacyGlobal";
    }

    @Override
    public String getVersion() {
        return "2.18.0";
    }
}
