/*
 * Holds the privacy module's configuration and decides when the consent dialog shows. attach and
 * setDefaultUrl store ids and document URLs in static fields of Impl, each wider overload calling
 * the narrower one before setting its extra fields. checkPrivacy compares the current policy and
 * agreement URLs with the pair saved at the last agreement, so the URLs set at the time it runs
 * are the ones compared and saved. The goto methods open each document in an HTML view with a
 * localized title.
 */
package com.obterex.sdk.privacy;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.view.PrivacyTipsView;
import com.obterex.sdk.privacy.view.ShowHtmlView;

import java.util.Map;

/**
 * State and flow behind FPPrivacy.
 */
final class PrivacyInternal {

    private PrivacyInternal() {
    }

    static final class Impl {

        /**
         * The policy and agreement URLs the user last agreed to, as "policy|agreement".
         */
        private static final String KEY_AGREED_URLS = "Key_Sp_Privacy_Agreed_Urls";

        /**
         * Static and shared by every caller; each attach or setDefaultUrl call overwrites the
         * earlier values.
         */
        static String mBaseUrl = "";
        static String mAppId = "";
        static String mChannelId = "";
        static String mSubChannelId = "";
        static String mPackageId = "";
        static String mCompanyId = "";

        static String mPrivacyPolicy = "";
        static String mTermsOfService = "";
        static String mChildren = "";
        static String mThirdSDK = "";
        static String mSecrecy = "";

        private Impl() {
        }

        static void attach(String appId, String baseUrl) {
            mAppId = appId;
            mBaseUrl = baseUrl;
        }

        static void attach(String appId, String baseUrl, String channelId, String subChannelId, String packageId) {
            // Chained: the five-argument form sets app id and base url through the two-argument
            // form first.
            attach(appId, baseUrl);
            mChannelId = channelId;
            mSubChannelId = subChannelId;
            mPackageId = packageId;
        }

        static void attach(String appId, String baseUrl, String channelId, String subChannelId, String packageId, String companyId) {
            attach(appId, baseUrl, channelId, subChannelId, packageId);
            mCompanyId = companyId;
        }

        static void setDefaultUrl(String privacyPolicy, String termsOfService) {
            mPrivacyPolicy = privacyPolicy;
            mTermsOfService = termsOfService;
        }

        static void setDefaultUrl(String privacyPolicy, String termsOfService, String children, String thirdSDK, String secrecy) {
            // Chained like attach: the two main URLs are set first, then the three extra ones.
            setDefaultUrl(privacyPolicy, termsOfService);
            mChildren = children;
            mThirdSDK = thirdSDK;
            mSecrecy = secrecy;
        }

        static void checkPrivacy(FPCallback callback) {
            checkPrivacy(callback, null);
        }

        /**
         * Without props (the start) the dialog shows on the first run and whenever the policy or
         * agreement URL differs from the one agreed to; otherwise the answer is agree at once.
         * With props (the game asked to open it) the dialog always shows.
         */
        static void checkPrivacy(FPCallback callback, Map<String, Object> props) {
            String urls = mPrivacyPolicy + "|" + mTermsOfService;
            // The stored value defaults to null, which never equals the key, so a first run always
            // shows the dialog.
            if (props == null && urls.equals(FunSPref.getStr(FunSdk.getAppContext(), KEY_AGREED_URLS, null))) {
                FunLog.d("[PrivacyInternal] already agreed");
                callback.onSelected(true);
                return;
            }
            // The user's choice is forwarded either way; only agreement is remembered.
            PrivacyTipsView.show(isAgree -> {
                if (isAgree) {
                    // A refusal saves nothing, so the next check without props shows the dialog
                    // again.
                    FunSPref.putStr(FunSdk.getAppContext(), KEY_AGREED_URLS, urls);
                }
                callback.onSelected(isAgree);
            });
        }

        static void gotoPrivacyPolicy() {
            open("fp_privacy_policy__privacy_policy", mPrivacyPolicy);
        }

        static void gotoUserAgreement() {
            open("fp_privacy_policy__user_agreement", mTermsOfService);
        }

        static void gotoChildren() {
            open("fp_privacy_policy__children", mChildren);
        }

        static void gotoThirdSDK() {
            open("fp_privacy_policy__third_sdk", mThirdSDK);
        }

        static void gotoSecrecyAgree() {
            open("fp_privacy_policy__secrecy", mSecrecy);
        }

        /**
         * The title is looked up by resource name and the page opens on FunSdk's current activity.
         */
        private static void open(String titleName, String url) {
            ShowHtmlView.show(FunSdk.getActivity(), FunResUtil.getString(titleName), url);
        }
    }
}
