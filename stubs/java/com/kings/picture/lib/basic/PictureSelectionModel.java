// Stand-in for the picture selector library (com.kings.picture.lib): the album's settings; forResult opens the album page.
package com.kings.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.kings.picture.lib.engine.ImageEngine;
import com.kings.picture.lib.entity.LocalMedia;
import com.kings.picture.lib.interfaces.OnPermissionDeniedListener;
import com.kings.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.kings.picture.lib.interfaces.OnResultCallbackListener;

public final class PictureSelectionModel {
    /** The settings of the album page being shown (one at a time, as in the library). */
    static PictureSelectionModel current;

    private final Activity activity;
    final int mimeType;
    int maxSelectNum = 9;
    ImageEngine imageEngine;
    OnPermissionsInterceptListener permissionsInterceptListener;
    OnPermissionDeniedListener permissionDeniedListener;
    OnResultCallbackListener<LocalMedia> resultListener;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel setPermissionsInterceptListener(OnPermissionsInterceptListener listener) {
        permissionsInterceptListener = listener;
        return this;
    }

    public PictureSelectionModel setPermissionDeniedListener(OnPermissionDeniedListener listener) {
        permissionDeniedListener = listener;
        return this;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        resultListener = listener;
        current = this;
        activity.startActivity(new Intent(activity, PictureSelectorSupporterActivity.class));
    }
}
