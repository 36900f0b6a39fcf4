package com.ralrino;

import java.util.List;

/**
 * FileUploader calls getFilePaths once per run, then onUploadStart and onUploadFinished for each
 * file.
 */
public interface UploadCallback2 {
    /**
     * 获取所有待上传的文件路径
     */
    List<String> getFilePaths();

    /**
     * 该文件开始上传
     */
    void onUploadStart(String path);
    /**
     * 上传结果
     * @param path  文件路径
     * @param success 上传结果
     */
    void onUploadFinished(String path, boolean success);
}
