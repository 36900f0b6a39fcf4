package com.ralrino;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's deep-link router. init gives the route table ("//host/path" to an activity class
 * name); configScheme names the schemes a url must have ("snssdk" + appId, and the others given
 * to withOtherSchemes); addRoute gives a host its own Router class. buildRoute(context, url)
 * returns the Router for the url; a url of another scheme, or of no route, opens nothing.
 */
public final class RouterHelper {
    private static volatile Context sContext;
    private static final Map<String, String> sRoutes = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends Router>> sHostRouters = new ConcurrentHashMap<>();
    private static final Set<String> sSchemes = new CopyOnWriteArraySet<>();

    private RouterHelper() {
    }

    public static void init(Context context, Map<String, String> routes) {
        sContext = context == null ? null : context.getApplicationContext();
        if (routes != null) {
            sRoutes.putAll(routes);
        }
    }

    public static SchemeConfig configScheme(String scheme) {
        sSchemes.clear();
        sSchemes.add(scheme);
        return new SchemeConfig();
    }

    public static Router buildRoute(Context context, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        Router router = null;
        String target = null;
        if (uri != null && uri.getScheme() != null && sSchemes.contains(uri.getScheme())) {
            String host = uri.getHost();
            Class<? extends Router> routerClass = host == null ? null : sHostRouters.get(host);
            if (routerClass != null) {
                try {
                    router = routerClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + routerClass.getName(), e);
                }
            }
            target = findTarget(host, uri.getPath());
        }
        if (router == null) {
            router = new Router();
        }
        router.bind(context != null ? context : sContext, url, target);
        return router;
    }

    /**
     * "//host/path" first, then "//host".
     */
    private static String findTarget(String host, String path) {
        if (host == null) {
            return null;
        }
        String key = "//" + host;
        if (!TextUtils.isEmpty(path) && !"/".equals(path)) {
            String target = sRoutes.get(key + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path));
            if (target != null) {
                return target;
            }
        }
        return sRoutes.get(key);
    }

    public static final class SchemeConfig {
        SchemeConfig() {
        }

        public SchemeConfig withOtherSchemes(String[] schemes) {
            if (schemes != null) {
                for (String scheme : schemes) {
                    sSchemes.add(scheme);
                }
            }
            return this;
        }

        public SchemeConfig addRoute(String host, Class<? extends Router> routerClass) {
            sHostRouters.put(host, routerClass);
            return this;
        }
    }
}
