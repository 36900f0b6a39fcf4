/*
 * Wraps a failed request's exception as an IOException, keeping that exception's message and cause
 * (not the exception itself) alongside the request info and a trace code. The status code is
 * copied only when the wrapped exception is a StatusCodeException; otherwise it stays 0.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import com.meituan.robust.ChangeQuickRedirect;
import com.ralrino.RequestInfo;
import com.ralrino.StatusCodeException;

import java.io.IOException;

public class CronetIOException extends IOException {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RequestInfo requestInfo;
    private int statusCode;
    private String traceCode;

    public CronetIOException(Exception e, RequestInfo requestInfo, String traceCode) {
        super(e.getMessage(), e.getCause());
        this.requestInfo = requestInfo;
        this.traceCode = traceCode;
        if (e instanceof StatusCodeException) {
            this.statusCode = ((StatusCodeException) e).getStatusCode();
        }
    }

    public String getRequestLog() {
        // Throws NullPointerException if the exception was built with a null requestInfo.
        return this.requestInfo.requestLog;
    }

    public String getTraceCode() {
        return this.traceCode;
    }

    public RequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
