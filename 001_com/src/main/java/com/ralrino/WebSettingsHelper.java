/*
 * Builds the settings object passed to AgentWeb's createAgentWeb: an anonymous AbsAgentWebSettings
 * whose toSetting first applies the superclass defaults, then overrides the layout and viewport
 * options and extends the user agent. appendUserAgent takes the version name from ApiBuildConfig
 * or ImplBuildConfig according to FlavorUtilKt.isCnFlavor(). Each call returns a new settings
 * object, and a WebView is configured only when toSetting is called on it.
 */
package com.ralrino;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.ralrino.framework.module.util.FlavorUtilKt;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class WebSettingsHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 使用agentweb createAgentWeb需要的
     */
    public static IAgentWebSettings createWebSettings() {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7179);
        if (patchRedirectResult.isSupported) {
            return (IAgentWebSettings) patchRedirectResult.result;
        }
        AbsAgentWebSettings webSettings = new AbsAgentWebSettings() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Left empty, so this settings object keeps no reference to the AgentWeb instance.
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect,
                                                                        false, 7182);
                if (patchRedirectResult.isSupported) {
                    return (IAgentWebSettings) patchRedirectResult.result;
                }
                // The superclass runs first so that the settings below override its defaults.
                super.toSetting(webView);

                final WebSettings settings = getWebSettings();
                // On API level 19 only, this WebView switches to software rendering.
                if (Build.VERSION.SDK_INT == 19) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // TEXT_AUTOSIZING exists from API level 19, so older levels fall back to NORMAL.
                if (Build.VERSION.SDK_INT >= 19) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }

                // Wide viewport with overview mode makes pages that declare a viewport width fit
                // the view, zoomed out to its width.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                String originUA = settings.getUserAgentString();
                String modifyUA = appendUserAgent(originUA);
                settings.setUserAgentString(modifyUA);
                // Returns the settings object itself, as the IAgentWebSettings return type of
                // toSetting expects.
                return this;
            }
        };
        return webSettings;
    }

    private static String appendUserAgent(String originUserAgent) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{originUserAgent}, null,
                                                                changeQuickRedirect, true, 7180);
        if (patchRedirectResult.isSupported) {
            return (String) patchRedirectResult.result;
        }
        // Appends a space, a fixed SDK token with a slash, then the version name; both config
        // classes hold "1.1.2-bugfix", so either branch gives the same suffix. A null agent string
        // makes the StringBuilder constructor throw.
        StringBuilder builder = new StringBuilder(originUserAgent);
        builder.append(" BDGameSDK/");
        if (FlavorUtilKt.isCnFlavor()) {
            builder.append(ApiBuildConfig.VERSION_NAME);
        } else {
            builder.append(ImplBuildConfig.VERSION_NAME);
        }
        return builder.toString();
    }
}
