/*
 * Writes a blank 40×20 PNG into the app cache and loads it three ways. Into an ImageView with size
 * 10 and autoMirrored, it becomes the view's drawable and leaves the background empty. With
 * asDrawable, it lands as the background and the drawable stays null. A missing asset path loaded
 * into a plain View leaves its background null.
 */
package com.obterex.sdk.img_loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImgLoaderTest {

    @Test
    public void imageViewShowsTheImageOtherViewsAndAsDrawableGetABackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "arrow.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);

        ImageView imageView = new ImageView(app);
        ImgLoader.load(png.getPath()).size(10).autoMirrored().into(imageView);
        BitmapDrawable image = (BitmapDrawable) imageView.getDrawable();
        assertTrue(image.isAutoMirrored());
        // size(10) on the 40-wide source gives a bitmap 10 pixels wide.
        assertEquals(10, image.getBitmap().getWidth());
        assertNull(imageView.getBackground());

        ImageView arrow = new ImageView(app);
        ImgLoader.load(png.getPath()).asDrawable().into(arrow);
        assertNull(arrow.getDrawable());
        assertTrue(arrow.getBackground() instanceof BitmapDrawable);

        View button = new View(app);
        // The asset URI names a file that does not exist, and the load leaves the view untouched
        // without throwing.
        ImgLoader.load("android_asset://fp_res/fp__no_such.png").into(button);
        assertNull(button.getBackground());
    }
}
