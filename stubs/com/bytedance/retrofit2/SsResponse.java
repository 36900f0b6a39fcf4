// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

/** A response with its converted body (on 2xx) or its raw error body. */
public final class SsResponse<T> {
    private final Response rawResponse;
    private final T body;
    private final TypedInput errorBody;
    private Object retrofitMetrics;

    private SsResponse(Response rawResponse, T body, TypedInput errorBody) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> SsResponse<T> success(T body, Response rawResponse) {
        return new SsResponse<>(rawResponse, body, null);
    }

    public static <T> SsResponse<T> error(TypedInput body, Response rawResponse) {
        return new SsResponse<>(rawResponse, null, body);
    }

    public Response raw() {
        return rawResponse;
    }

    public int code() {
        return rawResponse.getStatus();
    }

    public List<Header> headers() {
        return rawResponse.getHeaders();
    }

    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    public T body() {
        return body;
    }

    public TypedInput errorBody() {
        return errorBody;
    }

    public void setRetrofitMetrics(Object metrics) {
        this.retrofitMetrics = metrics;
    }

    public Object getRetrofitMetrics() {
        return retrofitMetrics;
    }
}
