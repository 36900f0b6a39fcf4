/*
 * Per-request network state carried alongside the base request context: HTTPS fallback and failure
 * counters, whether response headers are wanted and where they go, body and timing details, and
 * two signature strings.
 */
package com.bytedance.ttnet.http;

import com.ralrino.BaseRequestContext;

import org.json.JSONObject;

public class RequestContext extends com.ralrino.BaseRequestContext {

    /**
     * 连续 https 失败次数
     */
    public int https_fail_times = -1;

    public boolean need_header = false;

    public JSONObject headers;

    public boolean body_is_json = false;

    public long decode_time;

    public int https_to_http;

    /**
     * 强制走http,并不是https to http
     */
    public boolean force_no_https;

    public boolean using_https;

    public int cdn_request_num;

    public String local_sign;
    public String ss_sign;
}
