/*
 * Carries one request's details as public fields that the constructor sets: the target url,
 * request id, send time, header and body text, trace code, status and extra JSON.
 */
package com.ralrino;

import org.json.JSONObject;

public class ReportRequest {

    public String url;
    public long requestId;
    public long sendTime;
    public String header;
    public String body;
    public String traceCode;
    public int status;
    public JSONObject extra;

    public ReportRequest(String url, long requestId, long sendTime, String header,
                  String body, String traceCode, int status, JSONObject extra) {
        this.url = url;
        this.requestId = requestId;
        this.sendTime = sendTime;
        this.header = header;
        this.body = body;
        this.traceCode = traceCode;
        this.status = status;
        this.extra = extra;
    }

}
