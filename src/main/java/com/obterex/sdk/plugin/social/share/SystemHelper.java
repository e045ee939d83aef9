/*
 * Shares through the Android share sheet. Each share method builds an ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent and passes it to startChooser, which adds the title as subject,
 * opens the chooser on the current activity and reports OK once it starts, or FAIL when there is
 * no activity or starting throws. Images and videos go through shareFiles, which first turns local
 * paths into content URIs.
 */
package com.obterex.sdk.plugin.social.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ShareType.SYSTEM: the Android share sheet (Intent.createChooser). The sheet reports no outcome,
 * so OK means the sheet was opened.
 */
public class SystemHelper implements IShare {

    /**
     * Holder class: the single instance is created on the first getInstance call.
     */
    private static class InstanceImpl {
        private static final SystemHelper mInstance = new SystemHelper();
    }

    public static IShare getInstance() {
        return InstanceImpl.mInstance;
    }

    private SystemHelper() {
    }

    @Override
    public void init(JSONObject extras) {
        // The extras are only logged; this channel reads no config.
        FunLog.i("[SystemHelper] init: {0}", extras);
    }

    @Override
    public Constant.ShareType name() {
        return Constant.ShareType.SYSTEM;
    }

    @Override
    public void shareText(ShareInfo info, ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, info.getContent());
        startChooser(intent, info, callback);
    }

    /**
     * The url follows the content, if any, in the shared text.
     */
    @Override
    public void shareUrl(ShareInfo info, ShareCallback callback) {
        String text = TextUtils.isEmpty(info.getContent()) ? info.getUrl() : info.getContent() + " " + info.getUrl();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(intent, info, callback);
    }

    @Override
    public void shareImages(ShareInfo info, ShareCallback callback) {
        shareFiles(info.getImages(), "image/*", info, callback);
    }

    @Override
    public void shareVideo(ShareInfo info, ShareCallback callback) {
        shareFiles(info.getVideos(), "video/*", info, callback);
    }

    /**
     * Local files go out as content URIs of SocialFileProvider, readable by the chosen app.
     */
    private void shareFiles(List<String> paths, String mimeType, ShareInfo info, ShareCallback callback) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // Empty paths are skipped, and paths whose URI comes back null are dropped, so a
                // share can go out with only some of the files.
                Uri uri = TextUtils.isEmpty(path) ? null : Util.getFileUri(FunSdk.getActivity(), new File(path), null);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        // Fails only when no file at all yielded a URI.
        if (uris.isEmpty()) {
            callback.callback(Constant.ErrCode.FAIL, "no file to share");
            return;
        }
        Intent intent;
        // One file goes out as a single EXTRA_STREAM with ACTION_SEND; two or more as a list with
        // ACTION_SEND_MULTIPLE.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // One mime type covers every file in the intent.
        intent.setType(mimeType);
        if (!TextUtils.isEmpty(info.getContent())) {
            intent.putExtra(Intent.EXTRA_TEXT, info.getContent());
        }
        // Lets the app picked in the chooser read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(intent, info, callback);
    }

    private void startChooser(Intent intent, ShareInfo info, ShareCallback callback) {
        // The subject is added only for a non-empty title, while the chooser title below takes
        // getTit() as it is.
        if (!TextUtils.isEmpty(info.getTit())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, info.getTit());
        }
        Activity activity = FunSdk.getActivity();
        if (activity == null) {
            callback.callback(Constant.ErrCode.FAIL, "no activity");
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(intent, info.getTit()));
            // OK is reported as soon as the chooser starts, not after the target app finishes.
            callback.callback(Constant.ErrCode.OK, "");
        } catch (Exception e) {
            FunLog.w("[SystemHelper] share failed", e);
            // The callback gets the exception's message, which may be null.
            callback.callback(Constant.ErrCode.FAIL, e.getMessage());
        }
    }
}
