/*
 * Wraps a few WebView, WebSettings and Location calls whose availability depends on SDK level,
 * returning neutral defaults where the platform call is missing or fails. The static initializer
 * installs Api17WebImpl on SDK 17 and later and DefaultWebImpl otherwise into impl, and the four
 * static methods delegate to it. Each method first asks the Robust PatchProxy to take the call,
 * and uses its own body only when isSupported is false.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class WebCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    static final boolean FLAG_DISABLED = false;
    /**
     * Chosen once during class initialization; every static method reads it.
     */
    static DefaultWebImpl impl;
    public WebCompat() {
    }

    public static long getLocationTime(Location location) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, (Object)null, changeQuickRedirect, true, 1018);
        return result.isSupported?((Long)result.result).longValue():impl.getLocationTime(location);
    }

    public static void setMediaGestureRequirement(WebSettings settings, boolean required) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to pass it through the
        // proxy's argument array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{settings, Byte.valueOf((byte)(required ? 1 : 0))}, (Object)null, changeQuickRedirect, true, 1019);
        if(!result.isSupported) {
            impl.setMediaGestureRequirement(settings, required);
        }
    }

    public static float getPageScale(WebView webView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, (Object)null, changeQuickRedirect, true, 1020);
        return result.isSupported?((Float)result.result).floatValue():impl.getPageScale(webView);
    }

    public static String getDefaultUserAgent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 1021);
        return result.isSupported?(String)result.result:impl.getDefaultUserAgent(context);
    }

    static {
        if(Build.VERSION.SDK_INT >= 17) {
            impl = new Api17WebImpl();
        } else {
            impl = new DefaultWebImpl();
        }

    }

    /**
     * Used below SDK 17, where the media gesture setting is ignored and no default user agent is
     * available.
     */
    public static class DefaultWebImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DefaultWebImpl() {
        }

        public long getLocationTime(Location location) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1022);
            // Returns the fix time from Location.getTime, so location must be non-null.
            return result.isSupported?((Long)result.result).longValue():location.getTime();
        }

        public void setMediaGestureRequirement(WebSettings settings, boolean required) {
        }

        public float getPageScale(WebView webView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 1023);
            if(result.isSupported) {
                return ((Float)result.result).floatValue();
            } else if(webView == null) {
                return 1.0F;
            } else {
                // Any exception from getScale is also mapped to 1.0, so callers always get a
                // usable factor.
                try {
                    return webView.getScale();
                } catch (Exception e) {
                    return 1.0F;
                }
            }
        }

        public String getDefaultUserAgent(Context context) {
            // Always null on this path, so callers must handle a missing user agent.
            return null;
        }
    }

    /**
     * Adds the media playback gesture setting and the static default user agent lookup, both
     * available from SDK 17.
     */
    @TargetApi(17)
    public static class Api17WebImpl extends DefaultWebImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Api17WebImpl() {
        }

        @Override
        public long getLocationTime(Location location) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1024);
            return result.isSupported?((Long)result.result).longValue():location.getTime();
        }

        @Override
        public void setMediaGestureRequirement(WebSettings settings, boolean required) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{settings, Byte.valueOf((byte)(required ? 1 : 0))}, this, changeQuickRedirect, false, 1025);
            if(!result.isSupported) {
                // Any Throwable, including errors raised inside the WebView implementation, is
                // swallowed, so the setting is applied on a best-effort basis.
                try {
                    settings.setMediaPlaybackRequiresUserGesture(required);
                } catch (Throwable ignored) {
                    ;
                }

            }
        }

        @Override
        public float getPageScale(WebView webView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 1026);
            if(result.isSupported) {
                return ((Float)result.result).floatValue();
            } else if(webView == null) {
                return 1.0F;
            } else {
                try {
                    return webView.getScale();
                } catch (Exception e) {
                    return 1.0F;
                }
            }
        }

        @Override
        public String getDefaultUserAgent(Context context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1027);
            if(result.isSupported) {
                return (String)result.result;
            } else {
                try {
                    // Uses the static lookup that needs only a Context, not a WebView instance;
                    // any failure returns null, just like the fallback.
                    return WebSettings.getDefaultUserAgent(context);
                } catch (Throwable e) {
                    return null;
                }
            }
        }
    }
}
