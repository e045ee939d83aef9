/*
 * Static entry point to the privacy module, which forwards most calls to PrivacyInternal.Impl.
 * attach stores the app id, base address and channel values there, then starts FunH5SDK with the
 * activity FunSdk holds at that moment. The setDefaultUrl and open or goto methods set up and show
 * the agreement pages. The account methods read the values stored by attach to build a query
 * string, so they depend on attach having run first. Deletion opens a page in ShowHtmlView with
 * its callback registered in DeleteCallbackManager. Restore posts to the base address plus
 * /restore, and the relieve method shows DeleteTipsView.
 */
package com.obterex.sdk.privacy;

import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;
import com.obterex.sdk.privacy.delete_account.DeleteTipsView;
import com.obterex.sdk.privacy.delete_account.OnDeleteCallback;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.view.ShowHtmlView;
import com.obterex.sdk.privacy_policy.Version;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * 隐私协议接口
 */
public final class FPPrivacy {
    static {
        // Runs once when the class is first loaded, before any of its methods run.
        Version.print();
    }

    public static final String VIEW_GROUP = FPPrivacy.class.getName();

    /**
     * Each attach overload stores its values first and only then starts FunH5SDK, using the
     * current activity.
     */
    public static void attach(String appId, String baseUrl) {
        PrivacyInternal.Impl.attach(appId, baseUrl);
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }

    public static void attach(String appId, String baseUrl, String channelId, String subChannelId, String packageId) {
        PrivacyInternal.Impl.attach(appId, baseUrl, channelId, subChannelId, packageId);
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }

    public static void attach(String appId, String baseUrl, String channelId, String subChannelId, String packageId, String companyId) {
        PrivacyInternal.Impl.attach(appId, baseUrl, channelId, subChannelId, packageId, companyId);
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }

    public static void setDefaultUrl(String privacyPolicy, String termsOfService) {
        PrivacyInternal.Impl.setDefaultUrl(privacyPolicy, termsOfService);

    }

    public static void setDefaultUrl(String privacyPolicy, String termsOfService, String children, String thirdSDK) {
        // This overload passes an empty string as the fifth, secrecy, address.
        PrivacyInternal.Impl.setDefaultUrl(privacyPolicy, termsOfService, children, thirdSDK, "");
    }

    public static void setDefaultUrl(String privacyPolicy, String termsOfService, String children, String thirdSDK, String secrecy) {
        PrivacyInternal.Impl.setDefaultUrl(privacyPolicy, termsOfService, children, thirdSDK, secrecy);
    }

    public static void openPrivacy(FPCallback callback) {
        // Delegates to checkPrivacy; the overload below also forwards the props map as given.
        PrivacyInternal.Impl.checkPrivacy(callback);
    }
    public static void openPrivacy(FPCallback callback, Map<String, Object> props) {
        PrivacyInternal.Impl.checkPrivacy(callback, props);
    }

    public static void openPrivacyPolicy() {
        PrivacyInternal.Impl.gotoPrivacyPolicy();
    }

    public static void gotoChildren() {
        PrivacyInternal.Impl.gotoChildren();
    }

    public static void gotoThirdSDK() {
        PrivacyInternal.Impl.gotoThirdSDK();
    }

    public static void gotoSecrecyAgree() {
        PrivacyInternal.Impl.gotoSecrecyAgree();
    }

    public static void openUserAgreement() {
        PrivacyInternal.Impl.gotoUserAgreement();
    }

    public static void deleteAccountWithAccount(String sessionKey, OnDeleteCallback callback) {

        // Read straight from the fields that attach fills; when the address is empty, the method
        // returns without calling the callback.
        String serverBaseUrl = PrivacyInternal.Impl.mBaseUrl;
        //未配置 serverBaseUrl 时不处理
        if (serverBaseUrl.isEmpty()) {
            return;
        }
        // The page address is the base address plus the query built by accountUrl, e.g. base B
        // gives B?app_id=...&session_key=...&os=android.
        String url = accountUrl(serverBaseUrl, sessionKey);

        //设置删号逻辑回调函数
        DeleteCallbackManager.getInstance().setDeleteCallback(callback);
        FunLog.d("[DeleteAccount] url:" + url);
        //显示删号窗口
        ShowHtmlView.show(FunSdk.getActivity(), FunResUtil.getString("fp_privacy_policy__delete_account_action_title"), url);
    }

    /**
     * Asks the privacy server to restore the account of this session, which is in its deletion
     * period. The callback gets 1 once the server restored it; a failure is shown and gives 0.
     */
    public static void restoreAccount(String sessionKey, OnDeleteCallback callback) {
        String url = accountUrl(PrivacyInternal.Impl.mBaseUrl + "/restore", sessionKey);
        // Posts an empty JSON object, because every input travels in the query string. The request
        // is marked toUIThread, and the callbacks below show a Toast.
        FunRequest request = new FunRequest.Builder().url(url).post(FunRequestBody.createJsonBody("{}")).toUIThread().build();
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject body = response.bodyJson();
                FunLog.d("[FPPrivacy|restoreAccount] {0}", body);
                // A code of 1 counts as success; any other value becomes 0, and msg becomes the
                // text of the failure toast.
                answer(FunJson.optInt(body, "code") == 1 ? 1 : 0, FunJson.optString(body, "msg"));
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FPPrivacy|restoreAccount] {0}", e.httpInfo());
                // A transport failure carries no server message, so the fallback resource text is
                // shown.
                answer(0, null);
            }

            // Shared by both outcomes. On failure it shows a toast, preferring the server message
            // over the resource text. It then passes the code to the callback if one was given.
            private void answer(int code, String msg) {
                if (code != 1) {
                    Toast.makeText(FunSdk.getActivity(), TextUtils.isEmpty(msg)
                            ? FunResUtil.getString("fp_privacy_policy__delete_tips_restore_fail") : msg, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onResult(code);
                }
            }
        });
    }

    /** The delete page's and the restore's address for this session. */
    private static String accountUrl(String serverBaseUrl, String sessionKey) {
        // Builds the query from the attach values plus the current locale country, device id and
        // language. The values are appended as they are.
        String url = serverBaseUrl + "?app_id=" + PrivacyInternal.Impl.mAppId;
        url += "&channel_id=" + PrivacyInternal.Impl.mChannelId;
        url += "&sub_channel_id=" + PrivacyInternal.Impl.mSubChannelId;
        url += "&package_id=" + PrivacyInternal.Impl.mPackageId;
        // session_key is the only query value taken from the caller; the others come from attach,
        // the locale and the device.
        url += "&session_key=" + sessionKey;
        url += "&country_code=" + Locale.getDefault().getCountry();
        url += "&device_id=" + DeviceUtils.getAndroidId();
        url += "&lang=" + FunLanguageUtils.getLocaleLang();
        url += "&os=android";
        return url;
    }

    /**
     * Shows DeleteTipsView for the given account, session and count, and passes the callback on to
     * it.
     */
    public static void showRelieveAccountWithAccountId(String accountId, String sessionKey, String count, OnDeleteCallback callback) {
        // Also checks for null here. When no address is set, it only logs, and the callback is not
        // called.
        if (PrivacyInternal.Impl.mBaseUrl == null || PrivacyInternal.Impl.mBaseUrl.isEmpty()) {
            FunLog.d("[FPPrivacy] must init!");
            return;
        }
        //显示提示窗口
        DeleteTipsView.showView(accountId, sessionKey, count, callback);
    }
}
