package com.bytedance.ttnet.http;

import com.ralrino.BaseRequestInfo;

/**
 * What the network stack recorded about one HTTP request.
 */
public class HttpRequestInfo extends BaseRequestInfo {
    public int cdnVerifyValue;
}
