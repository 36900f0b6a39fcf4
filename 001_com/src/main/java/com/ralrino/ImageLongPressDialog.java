/*
 * Bottom-anchored dialog with save-image and cancel buttons for one image URL, with the static
 * currentDialog tracking the one most recently shown. Callers use show or showDialog, which
 * dismiss any showing dialog and build a new one. The constructor lays out the window and wires
 * both buttons, then the listener is attached and the dialog shown. The save button reports the
 * URL to the listener's onSaveImage, and both buttons dismiss. dismiss then calls onDismiss and
 * resets the static state.
 */
package com.ralrino;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import game_sdk.packers.rocket_sdk.R;

import timber.log.Timber;

/**
 * page qr code长按分享dialog
 */
public class ImageLongPressDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ImageLongPressDialog";

    private View dialogView;

    private ImageLongPressDialog.ImageLongPressListener listener;

    /**
     * Read by show as the cancelable argument and reset to false by every dismiss.
     */
    private static volatile boolean forceCancelable = false;
    /**
     * The dialog most recently shown; any instance's dismiss sets it to null, even an instance
     * that is no longer current.
     */
    private static volatile ImageLongPressDialog currentDialog;
    private String mUrl;

    public void setListener(ImageLongPressDialog.ImageLongPressListener listener) {
        this.listener = listener;
    }

    public ImageLongPressDialog(Context context, String url) {
        super(context);
        setupWindow();
        bindClickListeners();
        // The URL is read only when a button is clicked, so storing it after the listeners are
        // bound is enough.
        mUrl = url;
    }

    private void setupWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6545).isSupported) {
            return;
        }
        // This must come before setContentView, because a window feature can no longer be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.qr_remind_dialog, null);
        setContentView(dialogView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        // Zero decor padding, together with MATCH_PARENT width and the screen-width minimum below,
        // lets the layout span the full screen width at the bottom.
        decorView.setPadding(0,0,0,0);

        window.setWindowAnimations(R.style.bottom_dialog_animation);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0f;
        window.setAttributes(params);

        decorView.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        decorView.setBackgroundColor(Color.TRANSPARENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6546).isSupported) {
            return;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6550).isSupported) {
                    return;
                }

                int id = v.getId();
                // Only the save button calls the listener; a click on either button, including
                // cancel, dismisses the dialog.
                if (id == R.id.tv_save_image && listener != null) {
                    listener.onSaveImage(mUrl);
                }

                dismiss();
            }
        };

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.tv_save_image).setOnClickListener(clickListener);
    }

    public static void show(Context context, final String url, ImageLongPressDialog.ImageLongPressListener listener) {
        if (PatchProxy.proxy(new Object[]{context, url, listener}, null, changeQuickRedirect, true, 6547).isSupported) {
            return;
        }

        showDialog(context, url, forceCancelable, listener);
    }

    public static synchronized void showDialog(Context context, final String url, boolean cancelable, ImageLongPressDialog.ImageLongPressListener listener) {
        if (PatchProxy.proxy(new Object[]{context, url, new Byte(cancelable ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 6548).isSupported) {
            return;
        }
        // A null context logs an error and shows nothing.
        if (context == null) {
            Timber.tag("gsdk_showdialog").e(TAG, "[showDialog] context is null");
            return;
        }
        // Dismissing the old dialog runs its finally block, which nulls currentDialog before the
        // new one is assigned below.
        if (currentDialog != null && currentDialog.isShowing()) {
            Timber.tag("gsdk_showdialog").w(TAG, "[showDialog] dialog is showing");
            currentDialog.dismiss();
        }

        currentDialog = new ImageLongPressDialog(context, url);
        currentDialog.setListener(listener);
        currentDialog.show();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6549).isSupported) {
            return;
        }
        // onDismiss runs only after super.dismiss returns normally; an exception from either is
        // logged and swallowed.
        try {
            super.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        } catch (Exception e) {
            Timber.tag("gsdk_showdialog").w(TAG, "[dismiss] " + e.toString());
        }  finally {
            forceCancelable = false;
            currentDialog = null;
        }
    }

    /**
     * Callers extend this class. onDismiss has an empty default, while onSaveImage receives the
     * dialog's URL.
     */
    public static abstract class ImageLongPressListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onDismiss() {

        }

        public abstract void onSaveImage(final String imageUrl);
        public abstract void onOtherAction(final String imageUrl);
}

}
