package com.ralrino;

import java.util.List;

import org.json.JSONObject;

/**
 * Uploads a log file for an app and device under a scene; the callback hears how it went.
 */
public interface LogFileUploader {
    void upload(String aid, String deviceId, String file, List<String> params, String scene, JSONObject extra, LogUploadCallback callback);
}
