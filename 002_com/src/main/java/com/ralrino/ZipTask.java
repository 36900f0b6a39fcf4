/*
 * Extends BaseTask with what ZipManager.process needs to build and upload archives: the source
 * file list, flags for immediate run, compression, merging into one archive and deleting the
 * sources after upload, plus the list of paths produced. The constructor sets zipName and source,
 * and the flags start as immediate, compressed and merged, with the sources kept.
 */
package com.ralrino;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.List;

/**
 * 核心任务实体，可以准确的表示一个任务内容
 */
public class ZipTask extends BaseTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 压缩包名称
     */
    protected String zipName;

    /**
     * 需要压缩的文件
     */
    @NonNull
    protected ZipSource source;

    /**
     * 是否需要立即压缩上传
     */
    protected boolean immediate = true;

    /**
     * 是否需要压缩源文件
     */
    protected boolean compress = true;

    /**
     * 多个文件是否需要合并压缩
     */
    protected boolean merge = true;

    /**
     * 是否需要在压缩上传完成之后，删除源文件
     */
    protected boolean deleteSource = false;

    /**
     * Null until ZipManager.process fills it before calling UploadManager.upload: it holds the
     * source list itself when compress is off, otherwise the archive paths built by zipFiles.
     */
    private List<String> zipResults;

    /**
     * The source must be non-null for process to act; with a null source, process returns before
     * any check or upload.
     */
    public ZipTask(String zipName, long scheduleTime, boolean finished, String path, @NonNull ZipSource source, HashMap<String, String> params) {
        super(scheduleTime, finished, path, params);
        this.zipName = zipName;
        this.source = source;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    @NonNull
    public ZipSource getSource() {
        return source;
    }

    public void setSource(@NonNull ZipSource source) {
        this.source = source;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public boolean isDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public List<String> getZipResults() {
        return zipResults;
    }

    public void setZipResults(List<String> zipResults) {
        this.zipResults = zipResults;
    }
}
