package com.ralrino;

/**
 * 统计日志输出
 */
public interface StatLogWriter extends ResultProvider {
    /**
     * 写入统计日志
     *
     * @param tag
     * @param content
     */
    void writeStatLog(String tag, String content);
}
