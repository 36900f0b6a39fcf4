package com.ralrino;

import org.json.JSONObject;

/**
 * Stores and reads log text by time range. Unlike the other log interfaces, it provides no
 * CommandResult.
 */
public interface LogStorage2 {

    /**
     * @param params 查询参数
     * @return 日志文件名
     */
    String[] getFileNames(JSONObject params);

    /**
     * 写入日志
     *
     * @param timeStart 最小的时间戳
     * @param timeEnd   最大的时间戳
     * @param content   写入的日志
     */
    void writeValue(long timeStart, long timeEnd, String content);

    /**
     * 读取日志
     *
     * @param timeStart 最小的时间戳
     * @param timeEnd   最大的时间戳
     * @param params    读取参数
     * @return 读取到的日志
     */
    String readValue(long timeStart, long timeEnd, String params);
}
