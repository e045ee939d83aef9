package com.obterex.sdk.tool.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object FPTool {

    /**
     * True when the permission is granted to the app; false without an activity.
     */
    @JvmStatic
    fun hasPermission(activity: Activity?, permission: String): Boolean {
        return activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }
}
