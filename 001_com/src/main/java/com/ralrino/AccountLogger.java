/*
 * Static logging helpers for the account platform that send debug and error text to Timber and can
 * also show text as a toast. init stores an application context for the private reportToClient
 * path, so logBundle and onError both show their text as a toast and log it under a fixed tag.
 * Each method first offers the call to the Robust PatchProxy through changeQuickRedirect and
 * returns early, skipping its own body, when the proxy reports the call as supported.
 */
package com.ralrino;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import timber.log.Timber;

/**
 * 账户平台客户端default debug调试
 */
public class AccountLogger {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "account-platform";
    private static Context appContext;

    /**
     * Must run before logBundle or onError for their toast to appear; while appContext is null,
     * openLink skips the toast and only the Timber log happens.
     */
    public static void init(Context context) {
        appContext = context;
    }

    public static void debug(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6908).isSupported) {
            return;
        }
        debug(null, msg);
    }

    public static void debug(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 6909).isSupported) {
            return;
        }
        // A null tag falls back to TAG, so a message sent without a tag is logged under
        // account-platform.
        if (tag == null) {
            tag = TAG;
        }

        Timber.tag(tag).d(msg);
    }

    public static void error(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6910).isSupported) {
            return;
        }
        error(null, msg);
    }

    public static void error(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 6911).isSupported) {
            return;
        }
        if (tag == null) {
            tag = TAG;
        }

        Timber.tag(tag).e(msg);
    }

    public static void openLink(Context context, String msg) {
        if (PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 6912).isSupported) {
            return;
        }
        // Shows nothing when the context is null or the message is null or empty.
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(context, msg);
        }
    }

    private static void reportToClient(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6913).isSupported) {
            return;
        }
        openLink(appContext, msg);
    }

    private static void log(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6914).isSupported) {
            return;
        }
        Timber.tag("AuthorizeFramework").d(msg);
    }

    /**
     * 输出响应数据中的key-value值
     */
    public static void logBundle(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 6915).isSupported) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Each bundle key adds one key=value pair followed by a comma, so a bundle holding only
        // code=0 gives "code=0,". The bundle must not be null because keySet is called on it
        // directly.
        for (String key : bundle.keySet()) {
            sb.append(key + "=" + bundle.get(key) + ",");
        }
        reportToClient(sb.toString());
        log(sb.toString());
    }

    public static void onError(String errInfo) {
        if (PatchProxy.proxy(new Object[]{errInfo}, null, changeQuickRedirect, true, 6916).isSupported) {
            return;
        }
        // The toast text carries an "error " prefix, while the log line holds only errInfo.
        reportToClient("error " + errInfo);
        log(errInfo);
    }
}
