/*
 * Shows short or long toasts on the application context and drops a repeat of the same text shown
 * less than TOAST_INTERVAL_MS after the previous toast. The last text and its show time sit in
 * static fields shared by every caller; showToastRes and showToast both end in
 * showToastWithDuration.
 */
package com.ralrino;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ToastUtils {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Text of the last toast shown, compared with equals in the duplicate check.
     */
    private static String lastMessage;
    private static long lastShowTime = 0;

    // 相同内容的Toast的最小显示间隔（毫秒）
    private static int TOAST_INTERVAL_MS = 2000;

    private ToastUtils() {

    }


    public static void showToastRes(Context context, @StringRes int textRes) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(textRes)}, null, changeQuickRedirect, true, 7176).isSupported) {
            return;
        }
        if (null == context) {
            return;
        }
        // The string resource is resolved through the application context before the text is
        // shown.
        context = context.getApplicationContext();
        ToastUtils.showToast(context, context.getString(textRes));
    }


    public static void showToast(Context context, String text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, 7177).isSupported) {
            return;
        }
        if (null == context) {
            return;
        }

        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        if (PatchProxy.proxy(new Object[]{context, text, new Integer(duration)}, null, changeQuickRedirect, true,
                7178).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(text) || null == context) {
            return;
        }

        context = context.getApplicationContext();
        // Any value other than LENGTH_SHORT becomes LENGTH_LONG, so an arbitrary int still gives a
        // valid duration.
        int showDuration = (duration == Toast.LENGTH_SHORT) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        // Only identical text is throttled: "A" at 1000 ms then "A" at 2500 ms is dropped (1500 <
        // 2000), while "B" at 2500 ms shows and becomes the new last message.
        if (text.equals(lastMessage) && (System.currentTimeMillis() - lastShowTime < TOAST_INTERVAL_MS)) {
            return;
        }

        Toast toast = Toast.makeText(context, text, showDuration);
        toast.setText(text);
        toast.show();
        lastMessage = text;
        // The time is taken after show(), so the 2000 ms window runs from when this toast was
        // shown.
        lastShowTime = System.currentTimeMillis();


    }
}
