/*
 * Receives an HttpRequest's outcome: the response, or the failure's exception.
 */
package com.ralrino;

public interface ResponseCallback {
    void onSuccess(HttpRequest req, HttpResponse rsp);

    void onFailure(HttpRequest req, Exception ex);
}
