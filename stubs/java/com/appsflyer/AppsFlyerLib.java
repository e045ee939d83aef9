// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): AppsFlyerLib.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps and logs what it is given; sends nothing. The AppsFlyer id is made on first use, as the
 * SDK makes it: install time and a random number.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<String> log = new ArrayList<>();
    private String uninstallToken;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        print("updateServerUninstallToken " + token);
    }

    public void setConsentData(AppsFlyerConsent consent) {
        print("setConsentData " + consent);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        print("init " + devKey);
        return this;
    }

    public void start(Context context) {
        print("start");
    }

    public void setDebugLog(boolean debug) {
        print("setDebugLog " + debug);
    }

    public void setCollectAndroidID(boolean collect) {
        print("setCollectAndroidID " + collect);
    }

    public void setCollectIMEI(boolean collect) {
        print("setCollectIMEI " + collect);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        print("setCustomerUserId " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        print("logEvent " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
    }

    /** Every call it was handed, one a line, oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private synchronized void print(String line) {
        log.add(line);
        System.out.println("[AppsFlyerLib] " + line);
    }
}
