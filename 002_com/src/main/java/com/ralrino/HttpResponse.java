package com.ralrino;

import org.json.JSONObject;

public class HttpResponse {

    public int statusCode;
    public JSONObject body;

}
