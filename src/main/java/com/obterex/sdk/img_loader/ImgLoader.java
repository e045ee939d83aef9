/*
 * Loads images from app assets, http(s) urls, other uris with a scheme, or plain file paths,
 * either copying the raw bytes to a file with download or decoding them into a view with a
 * Request. Both paths share open(), which picks the source by prefix. A Request gathers options
 * through chained setters, then into() decodes the stream, shrinks the bitmap with fit() and
 * applies it. Remote images are decoded on a background thread and applied on the UI thread; any
 * other source is decoded and applied on the caller's thread.
 */
package com.obterex.sdk.img_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images into views: "android_asset://dir/name.png" from the app's assets, http(s) urls
 * (fetched off the main thread), content:// or file:// uris and plain file paths.
 * For example {@code ImgLoader.load("android_asset://fp_res/fp__back.png").autoMirrored().into(imageView)}.
 */
public class ImgLoader {

    private static final String ASSET_SCHEME = "android_asset://";
    /**
     * Used for both the connect and the read timeout of remote fetches.
     */
    private static final int TIMEOUT_MS = 15000;

    public static Request load(String uri) {
        return new Request(uri);
    }

    public interface DownloadCallback {
        /**
         * Always called, on a background thread, with the destination file; error is null on
         * success.
         */
        void onResult(File file, Throwable error);
    }

    /**
     * Saves the image at url into dest, off the main thread.
     */
    public static void download(String url, File dest, DownloadCallback callback) {
        // Runs on a worker thread, so the callback also runs there and not on the UI thread.
        ThreadUtil.exec(() -> {
            Throwable error = null;
            // Resources open in order, so if open() throws, dest is never opened by this call;
            // both streams are closed whichever way the block ends.
            try (InputStream in = open(FunSdk.getAppContext(), url); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (Throwable e) {
                // Any error is kept, not rethrown, so the callback still runs; after a failure
                // partway through, dest may hold only part of the data.
                error = e;
                FunLog.w("[ImgLoader|download] {0} failed: {1}", url, e);
            }
            if (callback != null) {
                callback.onResult(dest, error);
            }
        });
    }

    /**
     * The prefix match is case-sensitive, so only lowercase schemes count as remote.
     */
    private static boolean isRemote(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    private static InputStream open(Context context, String uri) throws IOException {
        // The asset test must come before the generic "://" test below, since the asset prefix
        // contains "://" too.
        if (uri.startsWith(ASSET_SCHEME)) {
            return context.getAssets().open(uri.substring(ASSET_SCHEME.length()));
        }
        if (isRemote(uri)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only 2xx codes pass: 200/100 is 2, while 304 or 404 give 3 or 4 and throw.
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("http " + connection.getResponseCode());
            }
            return connection.getInputStream();
        }
        if (uri.contains("://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                throw new IOException("no stream");
            }
            return in;
        }
        // No scheme at all: treated as a path on the file system.
        return new FileInputStream(uri);
    }

    public static class Request {
        private final String mUri;
        /**
         * Width and height stay 0 until size() is called; 0 or a negative value turns off scaling
         * in fit().
         */
        private int mWidth;
        private int mHeight;
        private boolean mAsDrawable;
        private boolean mAutoMirrored;

        private Request(String uri) {
            mUri = uri;
        }

        /**
         * Bounds the image to a size x size box (pixels).
         */
        public Request size(int size) {
            return size(size, size);
        }

        /**
         * Bounds the image to a width x height box (pixels), keeping its proportions.
         */
        public Request size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * Sets the image as the view's background, also for an ImageView.
         */
        public Request asDrawable() {
            mAsDrawable = true;
            return this;
        }

        /**
         * Mirrors the image in right-to-left layouts.
         */
        public Request autoMirrored() {
            mAutoMirrored = true;
            return this;
        }

        /**
         * An ImageView shows the image; any other view (or with asDrawable) gets it as its
         * background. A failed load leaves the view as it was.
         */
        public void into(View view) {
            // A null view or an empty uri does nothing; no error is logged.
            if (view == null || TextUtils.isEmpty(mUri)) {
                return;
            }
            // The application context serves the asset and ContentResolver lookups in decode.
            Context context = view.getContext().getApplicationContext();
            if (isRemote(mUri)) {
                // Network reads may not run on the main thread, and views may only be touched on
                // it, hence the two hops.
                ThreadUtil.exec(() -> {
                    Bitmap bitmap = decode(context);
                    if (bitmap != null) {
                        ThreadUtil.runOnUI(() -> apply(view, bitmap));
                    }
                });
            } else {
                // Local sources are decoded on the calling thread, so a large file delays that
                // thread.
                Bitmap bitmap = decode(context);
                if (bitmap != null) {
                    apply(view, bitmap);
                }
            }
        }

        private Bitmap decode(Context context) {
            try (InputStream in = open(context, mUri)) {
                // decodeStream returns null when the bytes are not an image, which is logged and
                // treated as a failure.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    FunLog.w("[ImgLoader|load] {0} is no image", mUri);
                    return null;
                }
                return fit(bitmap);
            } catch (Throwable e) {
                FunLog.w("[ImgLoader|load] {0} failed: {1}", mUri, e);
                return null;
            }
        }

        private Bitmap fit(Bitmap bitmap) {
            // fit only ever shrinks: an unset box or an image already inside it is returned as is.
            if (mWidth <= 0 || mHeight <= 0 || (bitmap.getWidth() <= mWidth && bitmap.getHeight() <= mHeight)) {
                return bitmap;
            }
            // The smaller ratio keeps proportions: 400x200 into 100x100 gives min(0.25, 0.5) =
            // 0.25, so 100x50.
            float scale = Math.min(mWidth / (float) bitmap.getWidth(), mHeight / (float) bitmap.getHeight());
            // The floor of 1 keeps a very thin image from being scaled to a zero size.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            return Bitmap.createScaledBitmap(bitmap, w, h, true);
        }

        private void apply(View view, Bitmap bitmap) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            // With auto-mirroring on, the drawable is flipped only when the view lays out right to
            // left.
            drawable.setAutoMirrored(mAutoMirrored);
            // An ImageView gets the image as its content unless asDrawable was set; every other
            // view gets a background.
            if (view instanceof ImageView && !mAsDrawable) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }
}
