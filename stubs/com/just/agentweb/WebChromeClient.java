// Stands in for AgentWeb's WebChromeClient (com.just.agentweb, not served): the chrome client base the
// SDK's GChromeClient extends; it adds the old openFileChooser hook to android.webkit.WebChromeClient.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {

    /**
     * The file chooser hook of WebViews before Android 5; nothing is chosen unless a subclass answers.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }
}
