package com.ralrino;

import org.json.JSONObject;

/**
 * One crash file read back: the report body and the address it is to be posted to.
 */
public class CrashRecord {
    private final String uploadUrl;
    private final JSONObject json;
    private final String path;

    public CrashRecord(String path, String uploadUrl, JSONObject json) {
        this.path = path;
        this.uploadUrl = uploadUrl;
        this.json = json;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getDumpPath() {
        return path;
    }
}
