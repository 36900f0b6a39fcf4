/*
 * Callback contract for web page load progress, page finish and received title.
 */
package com.ralrino;

import android.webkit.WebView;

public interface WebPageEventListener {
    void onProgressChanged(int progress);

    void onPageFinished3(WebView view, String url);

    void onReceivedTitle(WebView view, String title);
}
