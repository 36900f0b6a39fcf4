package com.ralrino;

/**
 * Told the answer of an asynchronous HttpClient request, or why it failed.
 */
public interface HttpCallback {
    void onError(Exception e);

    void onResponse(HttpResponse resp);
}
