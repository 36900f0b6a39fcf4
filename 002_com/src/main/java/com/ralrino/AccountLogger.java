/*
 * Static logging helpers built on Timber, plus a path that shows text to the user through
 * MessageHelper. Debug and error calls fall back to the "account-platform" tag when no tag is
 * given. logBundle and onError send their text both to a shown message, using the Context stored
 * by init, and to a debug log under "AuthorizeFramework". Until init runs, the stored Context is
 * null and no message is shown.
 */
package com.ralrino;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AccountLogger {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "account-platform";
    /**
     * Set by init and read only by forwardToAuthorize; a null value suppresses the shown message.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static void logDebug(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "bae8b3dc8a6e7d87a37e4ab4cf70d392").isSupported)
            return;
        logDebugTagged(null, str);
    }

    public static void logDebugTagged(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, "f83b4245c404657152477bfa26c719e1").isSupported)
            return;
        // A null tag becomes "account-platform"; an empty string is passed through as given.
        if (str == null) {
            str = "account-platform";
        }
        Timber.tag(str).d(str2);
    }

    public static void logError(String str) {

        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "f773bf0d7814b8f2b0b346c7dc4603ec").isSupported)
            return;
        logErrorTagged(null, str);
    }

    public static void logErrorTagged(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, "10c2cfdc4425ac896cf4f3a218932dde").isSupported)
            return;
        if (str == null) {
            str = "account-platform";
        }
        Timber.tag(str).e(str2);
    }

    public static void dispatchAuthorize(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, "e89d8ae3f444aff155959988f5ef45ab").isSupported)
            return;
        // Shows nothing for a null context or a null or empty message.
        if (context != null && !TextUtils.isEmpty(str)) {
            MessageHelper.showMessage(context, str);
        }
    }

    private static void forwardToAuthorize(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "60753ff0d6e82ced60232cd8efeeb1cd").isSupported)
            return;
        dispatchAuthorize(appContext, str);
    }

    private static void logAuthorizeMessage(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "90807cf01c854225229f721ea7e73809").isSupported)
            return;
        Timber.tag("AuthorizeFramework").d(str);
    }

    /**
     * The bundle must not be null because keySet is read directly. The text is built as
     * "key=value," per entry with a trailing comma, for example "a=1,b=x,". An empty bundle yields
     * "", which is logged but not shown.
     */
    public static void logBundle(final Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, "0bff16e8e8db5bf5f5cab05039a15c7d").isSupported)
            return;
        StringBuilder sb = new StringBuilder();
        for (String str : bundle.keySet()) {
            Object obj = bundle.get(str);
            sb.append(str + "=" + obj + ",");
        }
        forwardToAuthorize(sb.toString());
        logAuthorizeMessage(sb.toString());
    }

    public static void onError(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "f448eda1d2641bd10d2579c54768ec19").isSupported)
            return;
        // The shown message gets an "error " prefix, but the log line does not.
        forwardToAuthorize("error " + str);
        logAuthorizeMessage(str);
    }
}
