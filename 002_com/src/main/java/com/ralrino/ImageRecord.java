/*
 * Mutable aggregate of image requests that share one scheme, host and status; ImageMonitor builds
 * it and serializes it field by field in reportRecord.
 */
package com.ralrino;

import org.json.JSONObject;

/**
 * 待上传图片信息
 */

public class ImageRecord {
    public String ip;
    public String uri;
    public int status;
    public int count;
    public long timestamp;
    public long duration;
    public JSONObject extra;

    public ImageRecord(String uri,
                       int status,
                       String ip,
                       long timestamp,
                       long duration,
                       JSONObject extra) {
        this.ip = ip;
        this.uri = uri;
        this.status = status;
        this.timestamp = timestamp;
        this.duration = duration;
        this.extra = extra;
        // A new record stands for one request, and ImageMonitor increments count on each merge.
        this.count = 1;
    }
}
