/*
 * Sets a WebView's mixed-content mode and its third-party cookie acceptance, both available only
 * from API 21. At class load IMPL becomes Api21Impl on 21 and up, or a BaseImpl whose methods do
 * nothing. The public static methods run the PatchProxy check and then forward to IMPL; the API 21
 * versions skip null arguments and swallow exceptions, so a setting that fails is not reported.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * WebSettingsCompat provides a version compatibility wrapper for
 * APIs related to WebView settings and cookies.
 */
public class WebSettingsCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Chosen once in the static initializer and shared by every call.
     */
    static BaseImpl IMPL;

    public static class BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BaseImpl() {
        }

        /**
         * Below API 21 both settings are ignored, and neither BaseImpl method has a PatchProxy
         * check.
         */
        public  void setMixedContentMode(WebSettings webSets, int setting) {

        }

        public  void setAcceptThirdPartyCookies(WebView view, boolean accept) {

        }
    }

    @TargetApi(21)
    public static class Api21Impl extends BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Api21Impl() {
            super();
        }

        @Override
        public void setMixedContentMode(WebSettings webSets, int setting) {
            if (PatchProxy.proxy(new Object[]{webSets, new Integer(setting)}, this, changeQuickRedirect, false,
                    "0284a3b7dd95f470178445aad4c6aad0").isSupported) {
                return;
            }

            try {
                if (webSets != null) {
                    // setting is passed through unchecked, so it has to be one of the WebSettings
                    // MIXED_CONTENT_ constants.
                    webSets.setMixedContentMode(setting);
                }
            }catch (Exception ex){

            }

        }

        @Override
        public void setAcceptThirdPartyCookies(WebView view, boolean accept) {
            if (PatchProxy.proxy(new Object[]{view, new Byte(accept ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                    false, "030ddf321518ad697484a018dfa7a4b9").isSupported) {
                return;
            }
            try {
                if (view != null) {
                    // The CookieManager instance is process-wide, but this flag is stored per
                    // WebView, which is why the view is required and a null view is skipped.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(view, accept);
                }
            }catch (Exception ex){
            }
        }
    }

    static {
        // API 21 is where setMixedContentMode and setAcceptThirdPartyCookies were added.
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new Api21Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }


    public static void setMixedContentMode(WebSettings webSets, int setting) {
        if (PatchProxy.proxy(new Object[]{webSets, new Integer(setting)}, null, changeQuickRedirect, true,
                "726e09eedb873044c8e415bcb0ca2f72").isSupported) {
            return;
        }
        IMPL.setMixedContentMode(webSets, setting);
    }

    public static void setAcceptThirdPartyCookies(WebView view, boolean accept) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(accept ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect,
                true, "0d1fbf5105f45e09d0889bf7d209a2ae").isSupported) {
            return;
        }
        IMPL.setAcceptThirdPartyCookies(view, accept);
    }



}
