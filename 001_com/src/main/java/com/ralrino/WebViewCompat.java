/*
 * Bundles helpers for WebView pause and resume, zoom controls, dialog context and memory class,
 * each behaving differently by SDK level. No implementation object is stored: each static method
 * checks the SDK level on every call. It then either calls a static method of Api11WebViewImpl or
 * falls back, using reflection for pause and resume below SDK 11. Each method first lets the
 * Robust PatchProxy take the call, and runs its own body only when isSupported is false.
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

public class WebViewCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Reflected WebView.onPause and onResume, filled by loadPauseResumeMethods and read only below
     * SDK 11; either stays null if its lookup failed.
     */
    static Method onPauseMethod;
    static Method onResumeMethod;
    /**
     * Set before the lookup, so the reflection runs at most once per process, even when it fails.
     */
    static boolean methodsLoaded = false;

    public WebViewCompat() {
    }

    public static Context getDialogContext(Context context, AlertDialog.Builder builder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, builder}, (Object)null, changeQuickRedirect, true, 997);
        if (result.isSupported) {
            return (Context)result.result;
        } else {
            // On SDK 11 and later the builder's own context is returned; below that the context
            // argument is returned unchanged.
            return (Context)(Build.VERSION.SDK_INT >= 11?Api11WebViewImpl.getDialogContext(builder):context);
        }
    }

    public static void setZoomControlsEnabled(WebSettings settings, boolean enabled) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{settings, Byte.valueOf((byte)(enabled ? 1 : 0))}, (Object)null, changeQuickRedirect, true, 998);
        if (!result.isSupported) {
            // Below SDK 11 the call does nothing.
            if(Build.VERSION.SDK_INT >= 11) {
                Api11WebViewImpl.setZoomControlsEnabled(settings, enabled);
            }

        }
    }

    public static void pauseWebView(WebView webView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, (Object)null, changeQuickRedirect, true, 999);
        if (!result.isSupported) {
            // A null view returns at once, before any SDK check or reflection.
            if(webView == null) {
                return;
            }

            if(Build.VERSION.SDK_INT >= 11) {
                Api11WebViewImpl.pauseWebView(webView);
            } else {
                // Must run before the null check below, because it fills the field that check
                // reads.
                loadPauseResumeMethods();
                if(onPauseMethod != null) {
                    try {
                        // Exceptions from the reflective call are swallowed, so pausing never
                        // throws to the caller.
                        onPauseMethod.invoke(webView, new Object[0]);
                    } catch (Exception ignored) {
                        ;
                    }
                }
            }

        }
    }

    public static void resumeWebView(WebView webView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, (Object)null, changeQuickRedirect, true, 1000);
        if (!result.isSupported) {
            if(webView == null) {
                return;
            }

            if(Build.VERSION.SDK_INT >= 11) {
                Api11WebViewImpl.resumeWebView(webView);
            } else {
                // Same one-time lookup as pauseWebView; both methods share the cached Method
                // fields.
                loadPauseResumeMethods();
                if(onResumeMethod != null) {
                    try {
                        onResumeMethod.invoke(webView, new Object[0]);
                    } catch (Exception ignored) {
                        ;
                    }
                }
            }

        }
    }

    private static void loadPauseResumeMethods() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, 1001);
        if(!result.isSupported) {
            if(!methodsLoaded) {
                methodsLoaded = true;

                try {
                    // If onPause is not found, the exception also skips the onResume lookup,
                    // leaving both fields null.
                    onPauseMethod = WebView.class.getMethod("onPause", new Class[0]);
                    onResumeMethod = WebView.class.getMethod("onResume", new Class[0]);
                } catch (Exception ignored) {
                    ;
                }
            }

        }
    }

    /**
     * Returns the large heap limit in megabytes, or -1 below SDK 11 or when the call throws, so a
     * result of -1 means no limit was read.
     */
    public static int getLargeMemoryClassSafe(ActivityManager activityManager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activityManager}, (Object)null, changeQuickRedirect, true, 1002);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        } else if(Build.VERSION.SDK_INT >= 11) {
            try {
                return Api11WebViewImpl.getLargeMemoryClass(activityManager);
            } catch (Throwable e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Static helpers that call the SDK 11 platform methods directly; the outer class reaches them
     * only after checking the SDK level.
     */
    @TargetApi(11)
    public static class Api11WebViewImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        Api11WebViewImpl() {
        }

        public static Context getDialogContext(AlertDialog.Builder builder) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{builder}, (Object)null, changeQuickRedirect, true, 1003);
            if(result.isSupported) {
                return (Context)result.result;
            } else {
                // The builder's context carries the dialog theme the builder was created with.
                return builder.getContext();
            }
        }

        public static int getLargeMemoryClass(ActivityManager activityManager) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{activityManager}, (Object)null, changeQuickRedirect, true, 1004);
            if(result.isSupported) {
                return ((Integer)result.result).intValue();
            } else {
                return activityManager.getLargeMemoryClass();
            }
        }

        public static void setZoomControlsEnabled(WebSettings settings, boolean enabled) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{settings, Byte.valueOf((byte)(enabled ? 1 : 0))}, (Object)null, changeQuickRedirect, true, 1005);
            if(!result.isSupported) {
                // Shows or hides the on-screen zoom buttons; built-in zoom itself is a separate
                // setting.
                settings.setDisplayZoomControls(enabled);
            }
        }

        public static void pauseWebView(WebView webView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, (Object)null, changeQuickRedirect, true, 1006);
            if(!result.isSupported) {
                webView.onPause();
            }
        }

        public static void resumeWebView(WebView webView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, (Object)null, changeQuickRedirect, true, 1007);
            if(!result.isSupported) {
                webView.onResume();
            }
        }
    }
}
