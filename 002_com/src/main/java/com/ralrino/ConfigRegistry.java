package com.ralrino;

/**
 * Holds the process's config provider. Until one is registered, url dispatch and the HttpDNS
 * prefetch stay off.
 */
public final class ConfigRegistry {
    public interface Provider {
    }

    private static volatile Provider provider;

    private ConfigRegistry() {
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static Provider getProvider() {
        return provider;
    }

    public static boolean isDisabled() {
        return provider == null;
    }
}
