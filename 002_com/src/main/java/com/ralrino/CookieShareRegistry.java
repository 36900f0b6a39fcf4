package com.ralrino;

import android.webkit.CookieManager;

import java.net.URI;
import java.util.List;

/**
 * Holds the config that says which hosts share the API host's cookies (AppConfig in the main
 * process, SubProcessConfig elsewhere).
 */
public final class CookieShareRegistry {
    public interface Config {
        List<String> a(CookieManager cookieManager, AppCookieHandler cookieHandler, URI uri);
    }

    private static volatile Config config;

    private CookieShareRegistry() {
    }

    public static void setConfig(Config c) {
        config = c;
    }

    public static Config getConfig() {
        return config;
    }
}
