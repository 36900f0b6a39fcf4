/*
 * Carries an HTTP status code plus the answer both parsed as JSON and raw; getBody returns the raw
 * bytes.
 */
package com.ralrino;

import org.json.JSONObject;

public class HttpResponse {

    public int statusCode;
    public JSONObject body;
    /** The answer's bytes as they came, for callers that read the body raw. */
    public byte[] rawBody;

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return rawBody;
    }

}
