// Stand-in for Google Play services base (com.google.android.gms:play-services-base): GoogleApiAvailability.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Play services are taken as present on every device here.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
