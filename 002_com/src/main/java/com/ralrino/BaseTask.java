/*
 * Holds the shared state of an upload task: target path, schedule time, finished flag, retry
 * count, last error text, creation time and upload parameters, all exposed through plain getters
 * and setters. Both constructors stamp createTime with the current wall-clock milliseconds.
 * ZipTask extends this class, and ZipManager reads path, finished and scheduleTime to decide
 * whether a task is queued or processed.
 */
package com.ralrino;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.HashMap;

public class BaseTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Epoch milliseconds before which a non-immediate ZipTask is skipped by
     * ZipManager.checkCondition; it stays 0, meaning already due, unless it is set by the
     * four-argument constructor or by setScheduleTime.
     */
    protected long scheduleTime;

    /**
     * When true, ZipManager.checkCondition refuses to process the task again.
     */
    protected boolean finished;

    /**
     * 上传路径
     */
    @NonNull
    protected String path;

    /**
     * 重试次数
     */
    protected int retryCount = 2;

    /**
     * 错误信息
     */
    protected String errorMsg = "no error";

    /**
     * Both constructors overwrite this with System.currentTimeMillis(), so the 0 here lasts only
     * until the constructor body runs.
     */
    protected long createTime = 0l;

    /**
     * 上传参数
     */
    protected HashMap<String, String> params = null;

    /**
     * The task kinds that add no settings of their own (CheckTask, RetryTask, ...) start from here.
     */
    protected BaseTask() {
        createTime = System.currentTimeMillis();
    }

    /**
     * Stores the arguments as given and stamps createTime; retryCount and errorMsg keep their
     * defaults of 2 and "no error".
     */
    public BaseTask(long scheduleTime, boolean finished, String path, HashMap<String, String> params) {
        this.scheduleTime = scheduleTime;
        this.finished = finished;
        this.path = path;
        createTime = System.currentTimeMillis();
        this.params = params;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public void setPath(@NonNull String path) {
        this.path = path;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
