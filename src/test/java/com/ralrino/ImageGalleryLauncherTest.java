package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.bytedance.ralrino.module.gallery.widget.GalleryViewPagerActivity;
import com.ixigua.touchtileimageview.FixScrollJumpViewPager;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import game_sdk.packers.rocket_sdk.R;

/** Opening the gallery: the launcher starts the viewer at the index asked, which shows that page. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryLauncherTest {

    private static Uri png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void opensTheViewerAtTheIndex() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new ImageGalleryLauncher().openGallery(game, Arrays.asList(png("a.png", 0xFFFF0000), png("b.png", 0xFF0000FF)), 1);

        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GalleryViewPagerActivity.class.getName(), started.getComponent().getClassName());
        GalleryViewPagerActivity gallery = Robolectric.buildActivity(GalleryViewPagerActivity.class, started).setup().get();

        assertEquals(1, ((FixScrollJumpViewPager) gallery.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.page_title)).getText().toString());
    }
}
