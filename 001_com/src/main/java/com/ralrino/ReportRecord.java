/*
 * Holds one named report's status, failure message, start time, duration and extra data, with a
 * count of reports under that name.
 */
package com.ralrino;

import org.json.JSONObject;

public class ReportRecord {
    //上报名称
    public String name;
    //是否成功
    public int    status;
    //失败原因
    public String message;
    //开始时间
    public long   startTime;
    //耗时
    public long   duration;
    //扩展信息
    public JSONObject data;
    //本名称上报次数
    public int    count;

    //上报记录Record
    public ReportRecord(String name, int status, String message, long startTime, long duration, JSONObject data) {
        this.message = message;
        this.name = name;
        this.status = status;
        this.startTime = startTime;
        this.duration = duration;
        this.data = data;
        // A new record counts its own report, so count starts at 1.
        this.count = 1;
    }
}
