// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, the fork with a callback url): TwitterAuthConfig.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;
    private final String callbackUrl;

    /**
     * A null key or secret is stored here as given, whereas Twitter Kit's constructor throws
     * IllegalArgumentException for either.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret, String callbackUrl) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
