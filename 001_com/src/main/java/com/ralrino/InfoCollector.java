package com.ralrino;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects extra crash info from providers for one scene. It answers only after the crash capture
 * has started it; until then isInit is false and nothing is collected.
 */
public class InfoCollector {
    private static volatile boolean sInit;
    private static volatile boolean sEnabled;
    private static final Map<String, String> sCollected = new HashMap<>();

    public static boolean isInit() {
        return sInit;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void collect(InfoProvider provider, InfoScene scene) {
        if (!sInit || !sEnabled) {
            return;
        }
        Map<? extends String, ? extends String> info = provider.provideInfo(scene);
        if (info != null) {
            synchronized (sCollected) {
                sCollected.putAll(info);
            }
        }
    }
}
