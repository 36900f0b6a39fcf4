package com.ralrino;

import java.net.CookieManager;

/**
 * The process's cookie store for the network stack; AppConfig reads the shared hosts' cookies
 * from it when the WebView store has none.
 */
public class AppCookieHandler extends CookieManager {
}
