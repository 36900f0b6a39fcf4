// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.Collections;
import java.util.List;

/** A raw HTTP response. */
public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final TypedInput body;

    public Response(String url, int status, String reason, List<Header> headers, TypedInput body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(headers);
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedInput getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName() != null && header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }
}
