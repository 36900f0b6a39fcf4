package com.ralrino;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which RouteCallFactory serves a url: the one registered for the url's host, else the default,
 * which sends the request over HttpURLConnection.
 */
public final class RouteRegistry {
    private static final Map<String, RouteCallFactory> FACTORIES = new ConcurrentHashMap<>();

    private static volatile RouteCallFactory defaultFactory = DefaultRouteFactory.getInstance(null);

    private RouteRegistry() {
    }

    public static void register(String host, RouteCallFactory factory) {
        FACTORIES.put(host, factory);
    }

    public static void setDefault(RouteCallFactory factory) {
        if (factory != null) {
            defaultFactory = factory;
        }
    }

    public static RouteCallFactory findFactory(String url) {
        if (url != null) {
            String host = android.net.Uri.parse(url).getHost();
            if (host != null) {
                RouteCallFactory factory = FACTORIES.get(host);
                if (factory != null) {
                    return factory;
                }
            }
        }
        return defaultFactory;
    }
}
