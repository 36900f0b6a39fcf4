/*
 * Supplies the download library's default UI: a short toast for messages, an AlertDialog built
 * from a DownloadAlertDialogInfo, and a notification built from a NotificationCompat.Builder.
 * Every method, including the three dialog callbacks, first hands its arguments to
 * PatchProxy.proxy. When the returned result reports isSupported, that result, or nothing for void
 * methods, replaces the method's own body. showAlertDialog delegates to the static showDialog,
 * which wires the dialog's button and cancel events back to the listener carried in the info
 * object.
 */
package com.ss.android.downloadlib.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.download.api.config.DownloadUIFactory;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadAlertDialogInfo;

public class DefaultDownloadUIFactory implements DownloadUIFactory {
    /**
     * Shared by every PatchProxy.proxy call in this class; static methods pass null as the
     * instance and true as the static flag, as showDialog does.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void showToastWithDuration(int type, @Nullable Context context, DownloadModel model, String text, Drawable drawable, int duration) {
        // The 0 passed to makeText is Toast.LENGTH_SHORT, so the toast shows for the short system
        // duration.
        if (!PatchProxy.proxy(new Object[]{new Integer(type), context, model, text, drawable, new Integer(duration)}, this, changeQuickRedirect, false, "c06b22d877b3ff7a586436a4dacbb232").isSupported) {
            Toast.makeText(context, text, 0).show();
        }
    }

    @Override
    public Dialog showAlertDialog(@NonNull DownloadAlertDialogInfo info) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "e3430789199764cc9805ad8f1fd079e3");
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        return showDialog(info);
    }

    @Override
    public Notification buildNotification(@NonNull NotificationCompat.Builder builder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, "4408017a14917885f799bf165a1a4db4");
        if (proxy.isSupported) {
            return (Notification) proxy.result;
        }
        // build() runs on every call, so each call yields a new Notification from the builder's
        // current settings.
        return builder.build();
    }

    private static Dialog showDialog(final DownloadAlertDialogInfo downloadAlertDialogInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadAlertDialogInfo}, null, changeQuickRedirect, true, "844bb55828cade39c01fa487d23e2910");
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        // A null info yields a null Dialog rather than an exception, so showAlertDialog can also
        // return null to its caller.
        if (downloadAlertDialogInfo == null) {
            return null;
        }
        // show() ends the builder chain, so the dialog is already visible when the outside-touch
        // setting, cancel listener and icon below are applied to it.
        AlertDialog show = new AlertDialog.Builder(downloadAlertDialogInfo.mContext).setTitle(downloadAlertDialogInfo.mTitle).setMessage(downloadAlertDialogInfo.mMessage).setPositiveButton(downloadAlertDialogInfo.mPositiveBtnText, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is checked at click time, so when the info carries no
                // mDialogStatusChangedListener a click only dismisses the dialog, as AlertDialog
                // buttons do by default.
                if (!PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "63c55215fac9745e97d24c7085c1452c").isSupported && downloadAlertDialogInfo.mDialogStatusChangedListener != null) {
                    downloadAlertDialogInfo.mDialogStatusChangedListener.onPositiveBtnClick(dialog);
                }
            }
        }).setNegativeButton(downloadAlertDialogInfo.mNegativeBtnText, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "cd46c76a5275ddff5f0707285831aa4e").isSupported && downloadAlertDialogInfo.mDialogStatusChangedListener != null) {
                    downloadAlertDialogInfo.mDialogStatusChangedListener.onNegativeBtnClick(dialog);
                }
            }
        }).show();
        show.setCanceledOnTouchOutside(downloadAlertDialogInfo.mCancelableOnTouchOutside);
        // Cancel covers the back press and, when mCancelableOnTouchOutside is true, a touch
        // outside the dialog; it is reported through onCancel, separate from the two button
        // callbacks.
        show.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCancel(DialogInterface dialog) {
                if (!PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, "46c622db55d5c9237785dcc5cab91b64").isSupported && downloadAlertDialogInfo.mDialogStatusChangedListener != null) {
                    downloadAlertDialogInfo.mDialogStatusChangedListener.onCancel(dialog);
                }
            }
        });
        // The icon is optional; setIcon runs only when one was supplied.
        if (downloadAlertDialogInfo.mIcon != null) {
            show.setIcon(downloadAlertDialogInfo.mIcon);
        }
        return show;
    }
}
