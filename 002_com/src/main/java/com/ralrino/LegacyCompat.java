/*
 * Covers dialog contexts, WebView zoom controls, WebView pause and resume, and the large memory
 * class, so callers need not branch on API level. Each public method compares
 * Build.VERSION.SDK_INT with HONEYCOMB (API 11) and, at or above it, calls straight into the
 * nested Api11Helper. Below it, a method either returns a default or, for pause and resume, looks
 * up WebView.onPause and onResume by reflection once through initReflection and caches the Method
 * objects in static fields. Every method first lets PatchProxy take the call over, returning its
 * result when isSupported is set.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;

public class LegacyCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Latched to true before the lookups run, so a failed lookup is not retried and the Method
     * fields stay null.
     */
    static boolean reflectionInitialized = false;
    /**
     * Cached reflective handles filled by initReflection; callers check them for null before
     * invoking.
     */
    static Method onPauseMethod;
    static Method onResumeMethod;

    /**
     * Get a suitable context for creating AlertDialogs.
     *
     * On older API levels, this just returns the context that was passed in.
     */
    public static Context getDialogContext(Context context, AlertDialog.Builder builder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, builder}, null, changeQuickRedirect, true,
                "4391e4e858ba1d17a46611dfc36582b5");
        if (result.isSupported) {
            return (Context) result.result;
        }
        // From API 11 the context comes from the builder, so the passed context is ignored; below
        // it, the passed context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Api11Helper.getDialogContext(builder);
        }

        return context;
    }

    /**
     * Sets whether the WebView shows on-screen zoom controls,
     * if the technology is available.
     */
    public static void setDisplayZoomControls(WebSettings webSettings, boolean enable) {
        // The boolean reaches PatchProxy boxed as a Byte, 1 for true and 0 for false; the other
        // boolean wrappers in these classes do the same.
        if (PatchProxy.proxy(new Object[]{webSettings, new Byte(enable ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, "ae8c219bf9d8d6ed077f6534796c99a7").isSupported) {
            return;
        }
        // Below API 11 nothing happens, so the requested zoom-control setting is silently dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Api11Helper.setDisplayZoomControls(webSettings, enable);
        }
    }

    /**
     * Instructs the WebView to enter paused mode, if the technology is available.
     */
    public static void pauseWebView(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true,
                "3194d92eb72a25fc24298bdc911f702d").isSupported) {
            return;
        }
        // A null WebView is ignored before any version check, so neither path below receives null.
        if(webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Api11Helper.pauseWebView(webView);
        } else {
            // Below API 11 the method is found by name; if the lookup failed the call is skipped,
            // and any exception from invoke is swallowed.
            initReflection();
            if(onPauseMethod != null) {
                try {
                    onPauseMethod.invoke(webView);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Instructs the WebView to resume from paused mode, if the technology is available.
     */
    public static void resumeWebView(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true,
                "9203641f49971549cd7cd0b3ccca36d1").isSupported) {
            return;
        }
        if(webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Api11Helper.resumeWebView(webView);
        } else {
            initReflection();
            if(onResumeMethod != null) {
                try {
                    onResumeMethod.invoke(webView);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resolves WebView's public no-argument onPause and onResume once per class load; both are
     * assigned in one try block, so a failure on onPause leaves onResume null as well.
     */
    private static void initReflection() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "e6517b841ac841d7f1f99c41a5eded82").isSupported) {
            return;
        }
        if(reflectionInitialized) {
            return;
        }
        reflectionInitialized = true;

        try {
            onPauseMethod = WebView.class.getMethod("onPause");
            onResumeMethod = WebView.class.getMethod("onResume");
        } catch (Exception e) {
        }
    }

    public static int getLargeMemoryClass(ActivityManager activityManager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activityManager}, null, changeQuickRedirect, true,
                "62a662ba7164b162b0f2b7efc6b82706");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // -1 is returned below API 11 and whenever the API 11 call throws, so callers should read
        // a negative value as unknown.
        int heapSize = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Throwable rather than Exception is caught, so errors raised by the platform call
                // also map to -1.
                heapSize = Api11Helper.getLargeMemoryClass(activityManager);
            } catch (Throwable th) {
            }
        }
        return heapSize;
    }

    /**
     * Direct API 11 calls that the outer class reaches only after its own SDK check; each mirrors
     * one outer method and has its own PatchProxy check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class Api11Helper {
        public static ChangeQuickRedirect changeQuickRedirect;

        Api11Helper() {
        }

        public static Context getDialogContext(AlertDialog.Builder builder) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{builder}, null, changeQuickRedirect, true,
                    "1e6ef3bb4f47d390faae712b9b611c9a");
            if (result.isSupported) {
                return (Context) result.result;
            }
            return builder.getContext();
        }

        public static void setDisplayZoomControls(WebSettings webSettings, boolean enable) {
            if (PatchProxy.proxy(new Object[]{webSettings, new Byte(enable ? (byte) 1 : (byte) 0)}, null,
                    changeQuickRedirect, true, "d17252d8f7efe82ca0055d789b5bb203").isSupported) {
                return;
            }
            webSettings.setDisplayZoomControls(enable);
        }

        public static void pauseWebView(WebView webView) {
            if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true,
                    "7fb70da1577688181028018336891b77").isSupported) {
                return;
            }
            webView.onPause();
        }

        public static void resumeWebView(WebView webView) {
            if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true,
                    "3859eb74820c3ddb77dbc61e20ba9aa1").isSupported) {
                return;
            }
            webView.onResume();
        }

        public static int getLargeMemoryClass(ActivityManager activityManager) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{activityManager}, null, changeQuickRedirect, true,
                    "026047414815609bd603ec3d4e4c3d0e");
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Gives the heap limit in megabytes for apps that request a large heap.
            return activityManager.getLargeMemoryClass();
        }
    }
}
