package com.ralrino;

/**
 * A request handed to a {@link ResponseCallback} with its outcome: the method and the url it went to.
 */
public class HttpRequest {
    public final String method;
    public final String url;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
