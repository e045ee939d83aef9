// Stand-in for the picture selector library (com.kings.picture.lib): the answer to a permission request.
package com.kings.picture.lib.interfaces;

public interface OnRequestPermissionListener {
    void onCall(String[] permissionArray, boolean isResult);
}
