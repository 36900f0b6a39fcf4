/*
 * Mutable per-key upload status with a last-updated time, starting as not uploading; EXPIRE_MS is
 * ten minutes in milliseconds, 600000.
 */
package com.ralrino;

/**
 * upload key状态记录
 */

public class UploadRecord {
    public String mKey;
    public boolean uploading;
    public long lastUpdated;
    public static final long EXPIRE_MS = 10 * 60 * 1000;

    public UploadRecord(final String key, long timestamp) {
        mKey = key;
        lastUpdated = timestamp;
        uploading = false;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

}
