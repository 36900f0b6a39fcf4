/*
 * Reads a location fix time, a WebView's page scale and the default user agent, and sets whether
 * media playback needs a user gesture, picking at class load an API 17 implementation or a
 * fallback. The static IMPL holds that choice; each static method runs the PatchProxy check,
 * unboxes the patched result when isSupported is set, and otherwise forwards to IMPL. Below API 17
 * the user agent is null and the media gesture setting is ignored, while on both paths page scale
 * falls back to 1.0 on null input or an exception.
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

/**
 * WebViewCompat provides a version compatibility wrapper for
 * APIs related to WebView, WebSettings and location.
 */
public class WebViewCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    final static boolean DEBUG = false;


    /**
     * Assigned in the static initializer: Api17Impl from SDK 17, BaseImpl below.
     */
    static BaseImpl IMPL;

    public static class BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BaseImpl() {
        }

        public  long getLocationTime(Location location) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false,
                    "140637c4bb2e4e3d68a0da9a1cd6a33d");
            if (result.isSupported) {
                return (Long) result.result;
            }
            // getTime is the fix time in UTC milliseconds; there is no null check, so a null
            // location raises NullPointerException.
            return location.getTime();
        }

        public  void setMediaPlaybackGestureRequired(WebSettings webSet, boolean requireAction) {

        }

        /**
         * getScale gives the current zoom factor, e.g. 1.5 when content is shown at 150%; a null
         * view or any Exception yields 1.0, meaning unscaled.
         */
        public float getPageScale(WebView webView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false,
                    "959df6abb1415e9419864c9fe672a01f");
            if (result.isSupported) {
                return (Float) result.result;
            }
            if (webView==null){
                return 1.0f;
            }
            try {
                return (float) webView.getScale();
            }catch (Exception ex){
                return 1.0f;
            }

        }

        /**
         * No default user agent is read below API 17, so null is returned with no PatchProxy
         * check, and callers must handle it.
         */
        public  String getUserAgent(Context context){
            return null;
        }
    }

    @TargetApi(17)
    public static class Api17Impl extends BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Api17Impl() {
            super();
        }

        @Override
        public long getLocationTime(Location location) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false,
                    "3b7a121d55576580e46ef680668b8c58");
            if (result.isSupported) {
                return (Long) result.result;
            }
            // Same call as the base version, so both levels return the same fix time.
            return location.getTime();
        }

        @Override
        public  void setMediaPlaybackGestureRequired(WebSettings webSet, boolean requireAction){
            if (PatchProxy.proxy(new Object[]{webSet, new Byte(requireAction ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, "633c9522e446ef7999b51e690faad7ba").isSupported) {
                return;
            }
            try{
                // Throwable is caught, so a null webSet or a missing method is ignored rather than
                // propagated.
                webSet.setMediaPlaybackRequiresUserGesture(requireAction);
            }catch (Throwable throwable){

            }

        }

        @Override
        public float getPageScale(WebView webView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false,
                    "a5cd452be8d6c6df3dbdc56458b44973");
            if (result.isSupported) {
                return (Float) result.result;
            }
            // Matches the base path: a null view or a failing getScale yields 1.0.
            if (webView==null){
                return 1.0f;
            }
            try {
                return (float) webView.getScale();
            }catch (Exception ex){
                return 1.0f;
            }
        }

        @Override
        public  String getUserAgent(Context context){
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                    "af2a2b72e9aea474739f5d13fa337a4c");
            if (result.isSupported) {
                return (String) result.result;
            }
            try {
                // getDefaultUserAgent is static and needs only a Context, not a WebView instance;
                // any Throwable turns into null.
                return WebSettings.getDefaultUserAgent(context);
            }catch (Throwable throwable){
                return null;
            }
        }
    }

    static {
        // API 17 is where WebSettings.getDefaultUserAgent and setMediaPlaybackRequiresUserGesture
        // appear.
        if (Build.VERSION.SDK_INT >= 17) {
            IMPL = new Api17Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }


    public static long getLocationTime (Location location){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, null, changeQuickRedirect, true,
                "bfe157d381517ccbc40ed2b3e8ffbe7c");
        if (result.isSupported) {
            return (Long) result.result;
        }
        return IMPL.getLocationTime( location);
    }

    public static  void setMediaPlaybackGestureRequired(WebSettings webSet, boolean requireAction) {
        if (PatchProxy.proxy(new Object[]{webSet, new Byte(requireAction ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, "53bec60db26df89f56fcffb3313b226f").isSupported) {
            return;
        }
        IMPL.setMediaPlaybackGestureRequired(   webSet,   requireAction);
    }

    public static float getPageScale(WebView webView){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true,
                "620cc56cded764b2aed6984804fef6d9");
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Never throws for a null view, because both implementations map null to 1.0.
        return IMPL.getPageScale(webView);
    }

    public static  String getUserAgent(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "22076ee58a1f8d0fde2b666b34b23525");
        if (result.isSupported) {
            return (String) result.result;
        }
        // May return null on any level: always below 17, and from 17 when the lookup throws.
        return IMPL.getUserAgent(context);
    }



}
