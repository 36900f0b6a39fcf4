package com.ralrino;

import android.content.Context;

import java.util.List;

/**
 * 描述: 日志文件查找器
 */
public interface LogFileFinder {
    /**
     * 根据条件搜索
     *
     * @param logDir    dir
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 日志文件列表
     */
    List<String> findLogFiles(Context context, String logDir, long startTime, long endTime);

}
