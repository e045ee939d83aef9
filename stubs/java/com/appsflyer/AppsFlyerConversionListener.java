// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): AppsFlyerConversionListener.
package com.appsflyer;

/**
 * Conversion data listener handed to AppsFlyerLib.init (the code passes none).
 */
public interface AppsFlyerConversionListener {
}
