package com.ss.android.downloadlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadlib.event.AdEventHandler;

/** Opens an ad's app through a quick-app link or an app market. */
public class OpenAppUtils {
    /** True when something took the link. */
    public static boolean tryOpenByQuickAppUrl(Context context, String quickOpenUrl) {
        if (context == null || TextUtils.isEmpty(quickOpenUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quickOpenUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    /**
     * Opens the market page of pkgName; true when a market took it. With no market installed the
     * ad gets a failed market event and nothing opens.
     */
    public static boolean realOpenKllk2Market(Activity activity, String pkgName, long creativeId, boolean stayOpen) {
        if (activity == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        if (!stayOpen) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean opened = intent.resolveActivity(activity.getPackageManager()) != null && start(activity, intent);
        AdEventHandler.getInstance().sendEvent("market", opened ? "market_open_success" : "market_open_failed",
                null, null, null, null);
        return opened;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
