/*
 * Shows toast messages while suppressing repeats of the same text that come too close together.
 * showResToast resolves a string resource and calls showMessage, which calls showThrottled with
 * the short duration; showThrottled compares against the last shown text and time kept in static
 * fields. All three return early on a null context, and showThrottled also on empty text.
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
     * Text and time of the last toast actually shown, shared across all callers; skipped toasts
     * change neither.
     */
    private static String lastMessage;
    private static long lastShowTime = 0;
    /**
     * Minimum gap in milliseconds before the same text may be shown again.
     */
    private static int toastIntervalMs = 2000;

    private ToastUtils() {
    }

    public static void showResToast(Context context, @StringRes int resId) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, "9e4831931628f7987cdc68db4acf4e5d").isSupported || null == context) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The application context is used both to resolve the string and, later, to show the
        // toast.
        showMessage(applicationContext, applicationContext.getString(resId));
    }

    public static void showMessage(Context context, String message) {
        if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true, "1a21c4c23a51237ececfba9b15e1fcf1").isSupported || null == context) {
            return;
        }
        // 0 selects the short length in showThrottled.
        showThrottled(context, message, 0);
    }

    // The same text is not shown again within toastIntervalMs.
    public static void showThrottled(Context context, String message, int duration) {
        if (PatchProxy.proxy(new Object[]{context, message, new Integer(duration)}, null, changeQuickRedirect, true, "e73ab514ff91dd0d049d3fddbc355102").isSupported || TextUtils.isEmpty(message) || null == context) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // Only 0 means short; any other value gives the long length (1).
        boolean isShort = duration == 0;
        // Different text always shows at once. Example: "A" at 0 ms shows, "A" at 1500 ms is
        // skipped, "A" at 2000 ms shows; "B" at 100 ms shows and makes "A" at 200 ms show too.
        if (!message.equals(lastMessage) || System.currentTimeMillis() - lastShowTime >= toastIntervalMs) {
            Toast makeText = Toast.makeText(applicationContext, message, isShort ? 0 : 1);
            makeText.setText(message);
            makeText.show();
            lastMessage = message;
            lastShowTime = System.currentTimeMillis();
        }
    }
}
