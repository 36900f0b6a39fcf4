package com.ralrino;

/**
 * 文件数据上传回调
 */
public interface FileUploadCallback extends UploadCallback2{
    /**
     * 是否忽略最小上传间隔（10分钟）及上传中状态
     * @return true  无视间隔  立即上传
     */
    boolean shouldBypassInterval();

    /**
     * 上传成功 是否删除文件
     */
    boolean shouldDeleteOnSuccess();

    /**
     * 上传时 是否压缩源文件
     */
    boolean isCompressEnabled();
}
