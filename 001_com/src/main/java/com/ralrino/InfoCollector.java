package com.ralrino;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects extra crash info from providers for one scene. It answers only after the crash capture
 * (NpthCore) has started; until then isInit is false and nothing is collected. A provider is asked
 * again for each report of its scene.
 */
public class InfoCollector {
    public static boolean isInit() {
        return NpthCore.isInitialized();
    }

    public static boolean isEnabled() {
        return NpthCore.isJavaCrashEnabled() || NpthCore.isNativeEnabled();
    }

    public static void collect(InfoProvider provider, InfoScene scene) {
        if (!isInit() || !isEnabled()) {
            return;
        }
        NpthCore.addDataProvider(type -> {
            Map<? extends String, ? extends String> info = provider.provideInfo(scene);
            return info == null ? null : new HashMap<String, String>(info);
        }, CrashType.valueOf(scene.name()));
    }
}
