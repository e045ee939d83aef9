package com.milavia.sdk.base.permissions;

import android.text.TextUtils;

/** A runtime permission group the SDK can ask for, with its Android permission names. */
public enum FPermissionType {
    STORAGE("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
    PHONE_STATE("android.permission.READ_PHONE_STATE"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    CAMERA("android.permission.CAMERA"),
    CALENDAR("android.permission.WRITE_CALENDAR"),
    NOTIFICATION("android.permission.POST_NOTIFICATIONS");

    private final String[] mPermissions;

    FPermissionType(String... permissions) {
        mPermissions = permissions;
    }

    public String[] getPermissions() {
        return mPermissions.clone();
    }

    /** By type name (any case) or by one of its Android permission names; null when unknown. */
    public static FPermissionType getPermissionType(String name) {
        if (TextUtils.isEmpty(name)) return null;
        for (FPermissionType type : values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
            for (String p : type.mPermissions) {
                if (p.equals(name)) return type;
            }
        }
        return null;
    }
}
