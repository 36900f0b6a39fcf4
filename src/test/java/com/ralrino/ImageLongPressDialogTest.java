package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import game_sdk.packers.rocket_sdk.R;

/** The long-press dialog: "Save image" hands the image's address to the listener and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ImageLongPressDialogTest {

    @Test
    public void saveImageReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] saved = new String[1];
        ImageLongPressDialog.show(activity, "file:///photo.png", new ImageLongPressDialog.ImageLongPressListener() {
            @Override
            public void onSaveImage(String imageUrl) {
                saved[0] = imageUrl;
            }

            @Override
            public void onOtherAction(String imageUrl) {
            }
        });
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_save_image).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("file:///photo.png", saved[0]);
        assertFalse(dialog.isShowing());
    }
}
