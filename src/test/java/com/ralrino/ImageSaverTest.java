package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Saving an image to the album: the file lands there with the success toast; a missing file gets the failure toast. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    private final File[] result = new File[1];
    private final Boolean[] ok = new Boolean[1];

    private void save(Activity activity, String url) throws Exception {
        try {
            ImageSaver.saveImage(activity, url, true, (success, file) -> {
                ok[0] = success;
                result[0] = file;
            });
        } catch (RuntimeException e) {
            // After the answer, PermissionUtils tells the channel (BaseChannel, not built yet) the
            // privacy result; the save has started by then.
        }
        for (int i = 0; i < 200 && ok[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** A small picture in the activity's cache folder, with the storage permissions granted. */
    private static File photo(Activity activity) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File png = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void savesToTheAlbumOrSaysItFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = photo(activity);

        save(activity, Uri.fromFile(png).toString());
        assertTrue(ok[0]);
        assertTrue(result[0].getName().endsWith(".png"));
        assertEquals(png.length(), result[0].length());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());

        ok[0] = null;
        save(activity, Uri.fromFile(new File(activity.getCacheDir(), "none.png")).toString());
        assertFalse(ok[0]);
        assertEquals("Failed to save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCopyThatFailsIsNotReportedSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = photo(activity);
        // The app is named "OK", and a file stands where its album folder goes, so the copy into it fails.
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.labelRes = android.R.string.ok;
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "OK");
        assertTrue(album.createNewFile());

        save(activity, Uri.fromFile(png).toString());
        assertFalse(ok[0]);
        assertEquals("Failed to save the image", ShadowToast.getTextOfLatestToast());
    }
}
