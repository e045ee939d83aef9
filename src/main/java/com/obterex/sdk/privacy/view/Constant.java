package com.obterex.sdk.privacy.view;

import com.obterex.sdk.privacy_policy.res_global.Version;

public class Constant {
    static {
        Version.print();
    }

    /**
     * The scheme prefix marks the paths below as files inside the app's assets.
     */
    private static final String IMAGE_HEADER = "android_asset://";
    public static final String IMG_CHECKED_FALSE = IMAGE_HEADER + "privacy_policy/fp__checked_false.png";
    public static final String IMG_CHECKED_TRUE  = IMAGE_HEADER + "privacy_policy/fp__checked_true.png";
}
