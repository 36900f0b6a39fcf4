/*
 * Notifies the caller when a hot log upload starts preparing.
 */
package com.ralrino;

public interface UploadCallback {
    void onPrepare();// 开始上传日志
}
