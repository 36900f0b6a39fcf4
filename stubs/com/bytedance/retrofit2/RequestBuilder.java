// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.ArrayList;
import java.util.List;

/** Collects the parts of a request while a service method's arguments are applied. */
public final class RequestBuilder {
    final String method;
    String url;
    final StringBuilder query = new StringBuilder();
    final List<Header> headers = new ArrayList<>();
    TypedOutput body;
    boolean addCommonParam;
    boolean responseStreaming;
    Object extraInfo;

    RequestBuilder(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.add(new Header(name, value));
    }

    Request build() {
        String full = url;
        if (query.length() > 0) {
            full = full + (full.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        return new Request(method, full, headers, body, addCommonParam, responseStreaming, extraInfo);
    }
}
