package com.ralrino;

/**
 * 日志输出
 */
public interface LogWriter extends ResultProvider {
    /**
     * 写日志
     *
     * @param logFileName 输出文件名称
     * @param level       日志级别
     * @param tag         日志标记
     * @param msg         日志信息
     * @param loggerError 标识是否为error级别的日志信息
     */
    void write(String logFileName, int level, String tag, String msg, boolean loggerError);
}
