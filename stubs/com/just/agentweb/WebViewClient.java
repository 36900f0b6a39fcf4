// Stands in for AgentWeb's WebViewClient (com.just.agentweb, not served): the page client base the SDK's
// SslWebViewClient extends; the platform client does the work.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
