package com.obterex.sdk.upload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures from files at a reduced size.
 */
public final class ImageFactory {

    private ImageFactory() {
    }

    /**
     * Decodes the file scaled down by a power of two so that it is not much larger than
     * reqWidth x reqHeight; null when the file is missing or not a picture.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
