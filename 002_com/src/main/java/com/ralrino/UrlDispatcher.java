package com.ralrino;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rewrites request urls by host rules (a host mapped to another host) and tells a listener when
 * the network config is loaded or updated.
 */
public final class UrlDispatcher {
    public interface Listener {
        void onDomainConfigLoaded();

        void onLocalConfigLoaded();

        void onConfigUpdated(JSONObject data);
    }

    private static final UrlDispatcher INSTANCE = new UrlDispatcher();
    private final Map<String, String> hostRules = new ConcurrentHashMap<>();
    private volatile Listener listener;

    public static UrlDispatcher getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void putHostRule(String fromHost, String toHost) {
        if (fromHost != null && toHost != null) {
            hostRules.put(fromHost, toHost);
        }
    }

    /** The url with its host replaced when a rule names that host; otherwise the url itself. */
    public String dispatch(String url) {
        if (url == null || hostRules.isEmpty()) {
            return url;
        }
        try {
            java.net.URI uri = new java.net.URI(url);
            String to = uri.getHost() == null ? null : hostRules.get(uri.getHost());
            if (to == null) {
                return url;
            }
            return UriUtils.replaceHost(uri, new UriHost(to)).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
