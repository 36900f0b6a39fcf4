package com.ralrino;

/**
 * One monitor log row of the local store (local_monitor_log, or a special table such as t_image):
 * its id, its type (the report kind: "count", "timer", "api_all", "image_monitor" or a log type),
 * its type2 (the upload type it is fetched by), when it was made, the app version row it belongs
 * to, its JSON data and whether it was sampled (only sampled rows are reported).
 */
public class LocalLog {
    public long id;
    /** "" until set: a row read back without its type is one of local_monitor_log's (LogReportManager.deleteRecords). */
    public String type = "";
    public String type2;
    public long createTime;
    public long versionId;
    public String data;
    public boolean isSampled;

    public LocalLog() {
    }

    public LocalLog(long id, String type, long versionId, String data) {
        this.id = id;
        this.type = type;
        this.versionId = versionId;
        this.data = data;
    }

    public static LocalLog create(String type) {
        LocalLog log = new LocalLog();
        log.type = type;
        return log;
    }

    public static LocalLog ofType2(String type2) {
        LocalLog log = new LocalLog();
        log.type2 = type2;
        return log;
    }

    public LocalLog setId(long id) {
        this.id = id;
        return this;
    }

    public LocalLog setType2(String type2) {
        this.type2 = type2;
        return this;
    }

    public LocalLog setVersionId(long versionId) {
        this.versionId = versionId;
        return this;
    }

    public LocalLog setData(String data) {
        this.data = data;
        return this;
    }

    public LocalLog setSampled(boolean sampled) {
        this.isSampled = sampled;
        return this;
    }

    public LocalLog setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    @Override
    public String toString() {
        return "LocalLog{id=" + id + ", type=" + type + ", type2=" + type2 + ", createTime=" + createTime
                + ", versionId=" + versionId + ", isSampled=" + isSampled + ", data=" + data + "}";
    }
}
