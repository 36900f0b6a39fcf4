package com.ralrino;

import java.util.Queue;

/**
 * 日志消息池
 */
public interface LogEntryPool {
    /**
     * 返回日志消息池
     */
    Queue<LogEntry2> getPool();

    /**
     * 回收日志消息池
     */
    void clearPool();
}
