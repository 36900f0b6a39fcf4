package com.ss.android.downloadlib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ss.android.download.api.model.DownloadAlertDialogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The download dialog hands its button clicks and a cancel to the dialog info's listener. */
@RunWith(RobolectricTestRunner.class)
public class DefaultDownloadUIFactoryTest {

    @Test
    public void clicksAndCancelReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        DownloadAlertDialogInfo info = new DownloadAlertDialogInfo();
        info.mContext = activity;
        info.mTitle = "Install?";
        info.mPositiveBtnText = "Install";
        info.mNegativeBtnText = "Later";
        info.mDialogStatusChangedListener = new DownloadAlertDialogInfo.OnDialogStatusChangedListener() {
            @Override
            public void onPositiveBtnClick(DialogInterface dialog) {
                heard.add("positive");
            }

            @Override
            public void onNegativeBtnClick(DialogInterface dialog) {
                heard.add("negative");
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                heard.add("cancel");
            }
        };
        DefaultDownloadUIFactory ui = new DefaultDownloadUIFactory();
        ((AlertDialog) ui.showAlertDialog(info)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ui.showAlertDialog(info)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ui.showAlertDialog(info).cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[positive, negative, cancel]", heard.toString());
        assertNull(ui.showAlertDialog(null));
    }
}
