package com.ralrino;

/**
 * The host part UriUtils.replaceHost puts into a url: a host, and optionally a port (-1 keeps the
 * url's) and a scheme (null keeps the url's).
 */
public class UriHost {
    public final String host;
    public final int port;
    public final String scheme;

    public UriHost(String host) {
        this(host, -1, null);
    }

    public UriHost(String host, int port, String scheme) {
        this.host = host;
        this.port = port;
        this.scheme = scheme;
    }
}
