package com.ralrino;

import java.util.List;

/**
 * type对应的上传接口定义
 */
@Deprecated
public interface LogSource {
    /**
     * 获取待上传的数据
     */
    List<String> getPendingLogs();

    /**
     * 上传结果
     */
    void onResult(final String id, boolean success);

    /**
     * 标记为正在上传
     */
    void markUploading(final String id);
}
