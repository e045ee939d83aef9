// Stand-in for the picture selector library (com.kings.picture.lib): told when the album's permissions are refused;
// call.onCall(true) means they were granted after all (from the settings page) and the album loads.
package com.kings.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

public interface OnPermissionDeniedListener {
    void onDenied(Fragment fragment, String[] permissionArray, int requestCode, OnCallbackListener<Boolean> call);
}
