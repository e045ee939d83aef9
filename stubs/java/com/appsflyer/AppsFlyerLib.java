// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): AppsFlyerLib.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Keeps and logs what it is given; sends nothing.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.i(TAG, "updateServerUninstallToken " + token);
    }
}
