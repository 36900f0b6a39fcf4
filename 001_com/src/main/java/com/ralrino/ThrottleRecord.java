/*
 * Per-key throttle entry; FetchTimeUploader keeps one per request identifier and compares its
 * lastTime against MIN_INTERVAL_MS, ten minutes (600,000 ms).
 */
package com.ralrino;

/**
 * 上报节流器,控制上报频率
 */
public class ThrottleRecord {
    /**
     * 默认最小上报间隔 10分钟
     */
    public static final long MIN_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * 标记key
     */
    public String mKey;
    /**
     * 上次上报时间
     */
    public long lastTime;
    /**
     * 是否上报中
     */
    public boolean uploading;

    /**
     * 上报节流器构造函数
     */
    public ThrottleRecord(String path, long lastTime) {
        // The path argument becomes the key.
        this.mKey = path;
        this.lastTime = lastTime;
        this.uploading = false;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
