/*
 * Stand-in for the download library's DownloadUIFactory (com.ss.android.download.api, not served by a
 * registry): the toasts, dialogs and notifications the download library shows, made by the host.
 */
package com.ss.android.download.api.config;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadAlertDialogInfo;

public interface DownloadUIFactory {
    void showToastWithDuration(int type, Context context, DownloadModel model, String text, Drawable drawable, int duration);

    Dialog showAlertDialog(DownloadAlertDialogInfo info);

    Notification buildNotification(NotificationCompat.Builder builder);
}
