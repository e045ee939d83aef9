// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): AppEventsConstants.
package com.facebook.appevents;

/**
 * Parameter names of Facebook app events.
 */
public class AppEventsConstants {
    public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
}
