package com.ralrino;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * An HTTP client a module is handed: GET, a form POST and a raw POST, each answering the body as
 * text.
 */
public abstract class AbstractHttpClient {

    /** Hears of a request's progress; the clients here answer synchronously and may ignore it. */
    public interface HttpCallback {
    }

    /** A request that could not be sent or answered. */
    public static class HttpRequestException extends Exception {
        public HttpRequestException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public abstract String get(String url, Map<String, String> headers, HttpCallback callback) throws Exception;

    public abstract String postForm(String url, List<Pair<String, String>> fields, Map<String, String> headers,
                                    HttpCallback callback);

    public abstract String postBytes(String url, byte[] body, Map<String, String> headers, HttpCallback callback)
            throws HttpRequestException;
}
