/*
 * Performs GET and POST requests for ActionDispatcher, choosing on each call between
 * RequestSender, when TtNetState reports TtNet available, and an HttpClient fallback. On the
 * fallback path the synchronous variants return the response body, or "Exception occurred" if the
 * request throws. On the fallback path the WithId variants start an asynchronous request and
 * return 0 at once, and the outcome comes later through callbacks. On the TtNet path every variant
 * returns whatever RequestSender gives.
 */
package com.ralrino;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.gameprotect.RequestSender;

import java.util.Map;

public class HttpRequester {
    public static Object getRequest(@NonNull String url, @Nullable Map<String, Object> header,
                                    @Nullable Map<String, Object> queryString) {
        if (TtNetState.getInstance().isTtNetAvailable()) {
            return RequestSender.sendRequest(-1L, url, header, queryString);
        } else {
            try {
                HttpResponse httpResponse = HttpClient
                        .request("GET", url, header, null, null, queryString);
                // Only the body is returned; the status code is dropped, so a non-2xx reply looks
                // the same as a success to the caller.
                return httpResponse.getBody();
            } catch (Exception e) {
                // Every failure collapses into this one fixed string, and the exception detail is
                // lost.
                return "Exception occurred";
            }
        }
    }

    // Results of the asynchronous request are passed back through EventReporter2 under requestId.
    public static Object getRequestWithId(final long requestId, @NonNull String url,
                                          @Nullable Map<String, Object> headers, @Nullable Map<String, Object> queryString) {
        if (TtNetState.getInstance().isTtNetAvailable()) {
            return RequestSender.sendRequest(requestId, url, headers, queryString);
        } else {
            HttpClient.requestAsync("GET", url, headers, null, null, queryString,
                    new HttpCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Failures report only the exception's toString text, with no status
                            // code.
                            EventReporter2.reportString(requestId, e.toString());
                        }

                        @Override
                        public void onResponse(HttpResponse resp) {
                            // The status code travels as decimal text in the category slot, for
                            // example 404 becomes "404", followed by the raw body bytes.
                            EventReporter2.reportBytes(requestId, String.valueOf(resp.getStatusCode()),
                                    resp.getBody());
                        }
                    });
        }
        // On the fallback path 0 only means the request was handed to HttpClient, not that it
        // succeeded.
        return 0;
    }

    public static Object postRequest(@NonNull String url, @NonNull byte[] postData,
                                     @Nullable Map<String, Object> header,
                                     @Nullable Map<String, Object> queryString) {
        if (TtNetState.getInstance().isTtNetAvailable()) {
            return RequestSender.sendRawRequest(-1L, url, postData, header, queryString);
        } else {
            try {
                HttpResponse httpResponse = HttpClient
                        .request("POST", url, header, postData, null, queryString);
                return httpResponse.getBody();
            } catch (Exception e) {
                return "Exception occurred";
            }
        }
    }

    public static Object postRequestWithId(final long requestId, @NonNull String url,
                                           @NonNull byte[] postData, @Nullable Map<String, Object> headers,
                                           @Nullable Map<String, Object> queryString) {
        if (TtNetState.getInstance().isTtNetAvailable()) {
            return RequestSender.sendRawRequest(requestId, url, postData, headers, queryString);
        } else {
            // Same callback handling as getRequestWithId, with postData as the body.
            HttpClient.requestAsync("POST", url, headers, postData, null, queryString,
                    new HttpCallback() {
                        @Override
                        public void onError(Exception e) {
                            EventReporter2.reportString(requestId, e.toString());
                        }

                        @Override
                        public void onResponse(HttpResponse resp) {
                            EventReporter2.reportBytes(requestId, String.valueOf(resp.getStatusCode()),
                                    resp.getBody());
                        }
                    });
        }
        return 0;
    }
}
