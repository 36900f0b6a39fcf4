// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An HTTP request: method, absolute url, headers and an optional body. */
public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final boolean addCommonParam;
    private final boolean responseStreaming;
    private final Object extraInfo;

    public Request(String method, String url, List<Header> headers, TypedOutput body) {
        this(method, url, headers, body, false, false, null);
    }

    public Request(String method, String url, List<Header> headers, TypedOutput body, boolean addCommonParam,
            boolean responseStreaming, Object extraInfo) {
        if (method == null) throw new NullPointerException("Method must not be null.");
        if (url == null) throw new NullPointerException("URL must not be null.");
        this.method = method;
        this.url = url;
        this.headers = headers == null ? Collections.<Header>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
        this.addCommonParam = addCommonParam;
        this.responseStreaming = responseStreaming;
        this.extraInfo = extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The path of the url, without query. */
    public String getPath() {
        try {
            String path = new URI(url).getRawPath();
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        }
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The first header of that name (case-insensitive), or null. */
    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName() != null && header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public TypedOutput getBody() {
        return body;
    }

    public boolean isAddCommonParam() {
        return addCommonParam;
    }

    public boolean isResponseStreaming() {
        return responseStreaming;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String method;
        private String url;
        private List<Header> headers;
        private TypedOutput body;
        private boolean addCommonParam;
        private boolean responseStreaming;
        private Object extraInfo;

        public Builder() {
            method = "GET";
            headers = new ArrayList<>();
        }

        Builder(Request request) {
            method = request.method;
            url = request.url;
            headers = new ArrayList<>(request.headers);
            body = request.body;
            addCommonParam = request.addCommonParam;
            responseStreaming = request.responseStreaming;
            extraInfo = request.extraInfo;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method, TypedOutput body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers == null ? new ArrayList<Header>() : new ArrayList<>(headers);
            return this;
        }

        /** Short name of {@link #headers(List)}. */
        public Builder K(List<Header> headers) {
            return headers(headers);
        }

        public Request build() {
            return new Request(method, url, headers, body, addCommonParam, responseStreaming, extraInfo);
        }

        /** Short name of {@link #build()}. */
        public Request su() {
            return build();
        }
    }
}
