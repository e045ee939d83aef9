// Stand-in for the picture selector library (com.kings.picture.lib): the raw result of a permission request.
package com.kings.picture.lib.permissions;

public interface PermissionResultCallback2 {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
