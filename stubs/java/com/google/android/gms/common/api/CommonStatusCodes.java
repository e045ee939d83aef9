// Stand-in for Google Play services base (com.google.android.gms:play-services-base): CommonStatusCodes.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int CANCELED = 16;
}
