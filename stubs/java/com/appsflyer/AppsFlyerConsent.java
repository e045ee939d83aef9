// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): AppsFlyerConsent.
package com.appsflyer;

/**
 * A user's consent as handed to AppsFlyerLib.setConsentData.
 */
public final class AppsFlyerConsent {

    private final boolean isUserSubjectToGDPR;
    private final Boolean hasConsentForDataUsage;
    private final Boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean gdpr, Boolean dataUsage, Boolean adsPersonalization) {
        isUserSubjectToGDPR = gdpr;
        hasConsentForDataUsage = dataUsage;
        hasConsentForAdsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, null, null);
    }

    @Override
    public String toString() {
        return isUserSubjectToGDPR ? "GDPR user (data usage " + hasConsentForDataUsage + ", ads personalization " + hasConsentForAdsPersonalization + ")" : "non-GDPR user";
    }
}
