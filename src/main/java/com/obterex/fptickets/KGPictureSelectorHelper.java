/*
 * Opens the device gallery through PictureSelector on the activity from FunSdk.getActivity(),
 * filtered to images, videos or both, and passes the picked media to the caller's result listener.
 * It also hands file paths to the FunUploadSDK uploader. One shared ImageEngine draws every
 * gallery image by sending each load to ImgLoader. The gallery's permission requests are
 * intercepted: the fragment asks the system, the answers are judged by custom rules and reported
 * back to the selector. On refusal a KGSnackbarView offers either a retry or the system settings
 * screen.
 */
package com.obterex.fptickets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.fptickets.utils.FPPermissions;
import com.obterex.fptickets.views.KGSnackbarView;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.kings.picture.lib.basic.PictureCommonFragment;
import com.kings.picture.lib.basic.PictureSelector;
import com.kings.picture.lib.config.SelectMimeType;
import com.kings.picture.lib.engine.ImageEngine;
import com.kings.picture.lib.entity.LocalMedia;
import com.kings.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.kings.picture.lib.interfaces.OnRequestPermissionListener;
import com.kings.picture.lib.interfaces.OnResultCallbackListener;
import com.kings.picture.lib.permissions.PermissionChecker;
import com.kings.picture.lib.permissions.PermissionResultCallback2;

import java.util.List;

public class KGPictureSelectorHelper {
    /**
     * Shared by every openAlbum call. All four load variants ignore the Context and any width and
     * height limits and load the URL straight into the view. Pausing and resuming requests are
     * empty, so the selector's calls to them have no effect.
     */
    private static ImageEngine imageEngine = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            ImgLoader.load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            ImgLoader.load(url).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            ImgLoader.load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            ImgLoader.load(url).into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {

        }

        @Override
        public void resumeRequests(Context context) {

        }

    };
    /**
     * 打开相册
     */
    public static void openAlbum(int maxSelectNum, int albumType, OnResultCallbackListener<LocalMedia> callBack) {
        // albumType picks the media filter: 0 shows all media, 1 images and 2 videos. Any other
        // value, such as 3 or -1, keeps the image-only default set on this line.
        int mimeType = SelectMimeType.ofImage();
        if (albumType == 0) {
            mimeType = SelectMimeType.ofAll();
        } else if (albumType == 2) {
            mimeType = SelectMimeType.ofVideo();
        } else if (albumType == 1) {
            mimeType = SelectMimeType.ofImage();
        }
        // The selector is attached to FunSdk.getActivity(), not to a passed-in context, so a
        // current activity is needed here. maxSelectNum caps how many items can be picked, and
        // callBack receives the selected LocalMedia list.
        PictureSelector.create(FunSdk.getActivity())
                .openGallery(mimeType)
                .setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
                    /**
                     * 替代原有的申请权限
                     *
                     * @param fragment         处于activity或fragment中
                     * @param permissionArray  要申请的权限
                     * @param requestCallback 权限申请结果回调回调
                     */
                    @Override
                    public void requestPermission(final Fragment fragment, final String[] permissionArray, OnRequestPermissionListener requestCallback) {
                        // Only a PictureCommonFragment with an attached activity can run the
                        // request, because the answer comes back through its
                        // setPermissionsResultAction hook and the tips need an Activity. In every
                        // other case the request is reported as failed at once.
                        if (fragment instanceof PictureCommonFragment && fragment.getActivity() != null) {
                            Activity activity = fragment.getActivity();
                            ((PictureCommonFragment) fragment).setPermissionsResultAction(new PermissionResultCallback2() {
                                @Override
                                public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                                    boolean isGranted = true;
                                    boolean isCameraGranted = true;
                                    Boolean isMediaVisualUserSelected = null;
                                    // Scans the results in request order. A denied CAMERA ends the
                                    // scan at once. READ_MEDIA_VISUAL_USER_SELECTED always sets
                                    // the media flag, while any other permission sets it only
                                    // while the flag is not already true, so a later denial cannot
                                    // undo a granted partial selection. Example:
                                    // [READ_MEDIA_IMAGES denied, READ_MEDIA_VISUAL_USER_SELECTED
                                    // granted] gives false, then true. The reverse order gives
                                    // true and keeps it.
                                    for (int i = 0; i < permissions.length; i++) {
                                        boolean permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                                            isCameraGranted = permissionGranted;
                                            if (!isCameraGranted) {
                                                break;
                                            }
                                        } else if (Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permissions[i])) {
                                            isMediaVisualUserSelected = permissionGranted;
                                        } else {
                                            if (!Boolean.TRUE.equals(isMediaVisualUserSelected)) {
                                                isMediaVisualUserSelected = permissionGranted;
                                            }
                                        }
                                    }
                                    // Granted means the camera was not refused and the media flag
                                    // is not explicitly false. A null flag counts as granted, as
                                    // when no media permission was requested or the array is
                                    // empty, and so does a missing CAMERA entry.
                                    if (isCameraGranted && !Boolean.FALSE.equals(isMediaVisualUserSelected)) {
                                        isGranted = true;
                                    } else {
                                        isGranted = false;
                                    }
                                    // The selector learns the verdict before any tip is shown, and
                                    // a granted result ends the handling here.
                                    if (requestCallback != null) {
                                        requestCallback.onCall(permissions, isGranted);
                                    }
                                    if (isGranted) {
                                        return;
                                    }
                                    // Stops at the first permission for which the system says a
                                    // rationale should be shown. If a lookup throws, the flag
                                    // keeps its previous value.
                                    boolean isShowTips = false;
                                    for (String permission : permissions) {
                                        try {
                                            isShowTips = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                                        } catch (Exception ignore) {
                                        }
                                        if (isShowTips) {
                                            break;
                                        }
                                    }
                                    // When a rationale is due, the snackbar's confirm button runs
                                    // requestPermission again with the same fragment, array and
                                    // callback. Otherwise the button calls
                                    // PermissionChecker.launchAppDetailsSettings with the
                                    // fragment's context.
                                    if (isShowTips) {
                                        new KGSnackbarView(activity, FunResUtil.getString("kg_help__permission_warning")).setAction(
                                                FunResUtil.getString("fp_ticket__confirm"),
                                                view -> requestPermission(fragment, permissionArray, requestCallback)).show();
                                    } else {
                                        new KGSnackbarView(activity, FunResUtil.getString("kg_help__permission_setting")).setAction(
                                                FunResUtil.getString("picture_go_setting"),
                                                v -> PermissionChecker.launchAppDetailsSettings(fragment.getContext())).show();
                                    }
                                }
                            });
                            // The result action is registered before the request is made, because
                            // the fragment sends the system's answer to that hook.
                            fragment.requestPermissions(permissionArray, WEB_VIEW_PERMISSIONS_REQUEST_CODE);
                            FPPermissions.isNeedRequestPermissions(activity, permissionArray, WEB_VIEW_PERMISSIONS_REQUEST_CODE);

                        } else {
                            //无法申请权限时直接回调失败
                            requestCallback.onCall(permissionArray, false);
                        }
                    }

                    /**
                     * 判断权限是否全部已授权
                     *
                     * @param fragment        处于activity或fragment中
                     * @param permissionArray 要申请的权限
                     */
                    @Override
                    public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
                        try {
                            // Checks against FunSdk.getActivity() rather than the given fragment,
                            // and treats any exception as not granted.
                            return FPPermissions.hadPermission(FunSdk.getActivity(), permissionArray);
                        } catch (Exception ignore) {
                            return false;
                        }
                    }
                })
                .setPermissionDeniedListener((fragment, permissionArray, requestCode, call) -> {
                    //权限被拒绝时回调失败
                    call.onCall(false);
                }).setImageEngine(imageEngine)
                .setMaxSelectNum(maxSelectNum)
                .forResult(callBack);
    }

    /**
     * Passes the path list unchanged to the FunUploadSDK singleton. The outcome is delivered to
     * callBack, and this method returns nothing.
     */
    public static void uploadFile(List<String> picPaths, FunUploadListener callBack) {
        FunUploadSDK.getInstance().uploadFilesByUri(picPaths, callBack) ;
    }

    /**
     * 4 * 1024 = 4096. Both fragment.requestPermissions and FPPermissions.isNeedRequestPermissions
     * get this code, so the two calls share one request id.
     */
    private static final int WEB_VIEW_PERMISSIONS_REQUEST_CODE = 4*1024 ;

}
