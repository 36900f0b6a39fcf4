/*
 * Plain pair of a log type and its data, held by LogBuffer until flush.
 */
package com.ralrino;

/**
 * 日志实例类
 */
public class LogEntry {
    public String type;
    public String value;

    public LogEntry(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
