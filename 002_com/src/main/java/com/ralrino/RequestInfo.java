package com.ralrino;

/**
 * What the network stack recorded about one request.
 */
public class RequestInfo extends BaseRequestInfo {
    public String requestLog;
}
