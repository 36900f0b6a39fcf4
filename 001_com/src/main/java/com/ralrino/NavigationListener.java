package com.ralrino;

import android.webkit.WebView;

/**
 * Hears each url a WebView whose client the bridge wraps navigates to (bridge urls excluded).
 */
public interface NavigationListener {

    void onNavigate(WebView webView, String url);
}
