// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): FacebookSdk.
package com.facebook;

/**
 * Keeps and logs the settings it is given; sends nothing.
 */
public final class FacebookSdk {

    /**
     * Held only in memory for this process; the Facebook SDK saves these flags in shared
     * preferences.
     */
    private static volatile boolean autoLogAppEventsEnabled = true;
    private static volatile boolean advertiserIDCollectionEnabled = true;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
        System.out.println("[FacebookSdk] setAutoLogAppEventsEnabled " + flag);
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        advertiserIDCollectionEnabled = flag;
        System.out.println("[FacebookSdk] setAdvertiserIDCollectionEnabled " + flag);
    }

    public static boolean getAdvertiserIDCollectionEnabled() {
        return advertiserIDCollectionEnabled;
    }
}
