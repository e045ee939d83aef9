// Stand-in for the picture selector library (com.kings.picture.lib): the album page. It asks for the media
// permissions through the app's interceptor, then lists the pictures (or videos) of the album folder: the folder
// named by the system property "kings.picture.dir", else the shared Pictures folder. Done hands back up to the
// maximum of them, Cancel (or back) none.
package com.kings.picture.lib.basic;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kings.picture.lib.config.SelectMimeType;
import com.kings.picture.lib.entity.LocalMedia;
import com.kings.picture.lib.permissions.PermissionResultCallback2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PictureCommonFragment extends Fragment {
    static final String TAG = "PictureSelectorFragment";
    /** The request code the denied listener is given (the library's "go to settings" code). */
    static final int REQUEST_GO_SETTING = 1102;
    private static final String IMAGES = ".jpg.jpeg.png.gif.webp.bmp.heic";
    private static final String VIDEOS = ".mp4.3gp.webm.mkv.mov";

    private PermissionResultCallback2 permissionsResultAction;
    private final ArrayList<LocalMedia> album = new ArrayList<>();
    private LinearLayout listView;
    private TextView emptyView;
    private boolean finished;

    public void setPermissionsResultAction(PermissionResultCallback2 action) {
        permissionsResultAction = action;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback2 action = permissionsResultAction;
        permissionsResultAction = null;
        if (action != null) {
            action.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("Album");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        root.addView(title);
        emptyView = new TextView(context);
        emptyView.setText("No pictures");
        emptyView.setTextColor(Color.GRAY);
        root.addView(emptyView);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish(null));
        buttons.addView(cancel);
        Button done = new Button(context);
        done.setText("Done");
        // The rows take no taps, so unlike the library, where the user ticks the items to return,
        // Done hands back the first files in name order, at most maxSelectNum of them, and none
        // when that number is 0 or less.
        done.setOnClickListener(v -> finish(new ArrayList<>(album.subList(0, Math.min(album.size(), Math.max(model().maxSelectNum, 0))))));
        buttons.addView(done);
        root.addView(buttons);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PictureSelectionModel model = model();
        String[] permissions = permissions(model.mimeType);
        if (model.permissionsInterceptListener == null || model.permissionsInterceptListener.hasPermissions(this, permissions)) {
            loadAlbum();
            return;
        }
        model.permissionsInterceptListener.requestPermission(this, permissions, (permissionArray, isResult) -> {
            if (isResult) {
                loadAlbum();
            } else if (model.permissionDeniedListener != null) {
                model.permissionDeniedListener.onDenied(this, permissionArray, REQUEST_GO_SETTING, granted -> {
                    if (Boolean.TRUE.equals(granted)) {
                        loadAlbum();
                    }
                });
            }
        });
    }

    /** The media permissions of this system version for the album's type. */
    private static String[] permissions(int mimeType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        ArrayList<String> list = new ArrayList<>();
        if (mimeType != SelectMimeType.TYPE_VIDEO) list.add(Manifest.permission.READ_MEDIA_IMAGES);
        if (mimeType != SelectMimeType.TYPE_IMAGE) list.add(Manifest.permission.READ_MEDIA_VIDEO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            list.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        }
        return list.toArray(new String[0]);
    }

    private void loadAlbum() {
        PictureSelectionModel model = model();
        String dir = System.getProperty("kings.picture.dir");
        File folder = dir != null ? new File(dir) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = folder.listFiles();
        album.clear();
        listView.removeAllViews();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                String ext = name.lastIndexOf('.') < 0 ? "-" : name.substring(name.lastIndexOf('.'));
                boolean image = IMAGES.contains(ext), video = VIDEOS.contains(ext);
                if (!file.isFile() || !(model.mimeType == SelectMimeType.TYPE_IMAGE ? image
                        : model.mimeType == SelectMimeType.TYPE_VIDEO ? video : image || video)) {
                    continue;
                }
                album.add(new LocalMedia(file.getAbsolutePath()));
                LinearLayout row = new LinearLayout(requireContext());
                ImageView thumb = new ImageView(requireContext());
                row.addView(thumb, new LinearLayout.LayoutParams(96, 96));
                if (model.imageEngine != null) {
                    model.imageEngine.loadGridImage(requireContext(), file.getAbsolutePath(), thumb);
                }
                TextView label = new TextView(requireContext());
                label.setText(file.getName());
                label.setTextColor(Color.BLACK);
                row.addView(label);
                listView.addView(row);
            }
        }
        emptyView.setVisibility(album.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Closes the album and hands back the picked items, or tells of the cancel when null. */
    void finish(ArrayList<LocalMedia> picked) {
        if (finished) return;
        finished = true;
        PictureSelectionModel model = model();
        requireActivity().finish();
        if (model.resultListener == null) return;
        if (picked == null) {
            model.resultListener.onCancel();
        } else {
            model.resultListener.onResult(picked);
        }
    }

    private static PictureSelectionModel model() {
        return PictureSelectionModel.current;
    }
}
