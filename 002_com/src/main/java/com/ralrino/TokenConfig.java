/*
 * Holds the settings a token manager reads: base URL, allowed hosts, beat and retry intervals, an
 * encryption flag, a listener, a URL filter and a preferences name. Setters return this so calls
 * can be chained, while the getters are protected and only reachable from the same package. The
 * allowed-host set starts with the default base URL's host and only ever grows, because each
 * accepted base URL adds its host and nothing removes one.
 */
package com.ralrino;

import android.webkit.URLUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TokenConfig {

    /**
     * Default endpoint; the constructor registers its host as allowed before any setter runs.
     */
    private String baseUrl = "https://security.snssdk.com";

    public TokenConfig setPrefName(String prefName) {
        this.prefName = prefName;
        return this;
    }

    private String prefName;

    public String getPrefName() {
        return this.prefName;
    }

    private boolean encrypted = false;

    private Set<String> allowedHosts = new HashSet<>();

    /**
     * Ten minutes in milliseconds (600000), used between periodic token requests.
     */
    private long beatInterval = 10 * 60 * 1000;

    /**
     * Five minutes in milliseconds (300000), multiplied by the failure count when scheduling
     * retries.
     */
    private long retryInterval = 5 * 60 * 1000;

    private TokenListener listener;

    private UrlFilter urlFilter;

    public TokenConfig() {
        String host = UrlUtils.getHost(baseUrl);
        if (host != null) {
            allowedHosts.add(host);
        }
    }

    /**
     * A value that URLUtil does not treat as an http or https URL is ignored and the previous base
     * URL stays. The old host also stays in allowedHosts after a change, so both hosts receive
     * headers.
     */
    public TokenConfig setBaseUrl(String baseUrl) {
        if (URLUtil.isNetworkUrl(baseUrl)) {
            this.baseUrl = baseUrl;
            String host = UrlUtils.getHost(baseUrl);
            if (host != null) {
                allowedHosts.add(host);
            }
        }
        return this;
    }

    protected String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the live set, so changes made through it affect which hosts are allowed.
     */
    protected Set<String> getAllowedHosts() {
        return allowedHosts;
    }

    public TokenConfig addAllowedHost(String allowedHost) {
        allowedHosts.add(allowedHost);
        return this;
    }

    public TokenConfig addAllowedHosts(Collection<String> allowedHosts) {
        this.allowedHosts.addAll(allowedHosts);
        return this;
    }

    protected long getBeatInterval() {
        return beatInterval;
    }

    public TokenConfig setBeatInterval(long beatInterval) {
        this.beatInterval = beatInterval;
        return this;
    }

    protected long getRetryInterval() {
        return retryInterval;
    }

    public TokenConfig setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public TokenConfig setListener(TokenListener listener) {
        this.listener = listener;
        return this;
    }

    protected TokenListener getListener() {
        return listener;
    }

    public TokenConfig setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    protected boolean isEncrypted() {
        return encrypted;
    }

    protected UrlFilter getUrlFilter() {
        return urlFilter;
    }

    public TokenConfig setUrlFilter(UrlFilter urlFilter) {
        this.urlFilter = urlFilter;
        return this;
    }

    // 过滤器
    public interface UrlFilter {
        boolean isExcluded(String url);
    }

}
