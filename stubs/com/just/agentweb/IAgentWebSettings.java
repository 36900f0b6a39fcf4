// Stands in for AgentWeb's IAgentWebSettings (com.just.agentweb, not served): settings applied to the
// page's WebView before it loads.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
