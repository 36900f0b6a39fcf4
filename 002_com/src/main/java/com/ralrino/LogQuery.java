package com.ralrino;

import java.util.List;

import org.json.JSONObject;

/**
 * 查询指定时段的日志
 */
public interface LogQuery extends ResultProvider {
    /**
     * 查询日志
     *
     * @param minTs  最小时间戳
     * @param maxTs  最大时间戳
     * @param params 查询参数
     */
    List<String> query(long minTs, long maxTs, JSONObject params);
}
