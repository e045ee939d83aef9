// Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api).
package com.android.billingclient.api;

/** A response code of BillingClient.BillingResponseCode and a message for logs. */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
