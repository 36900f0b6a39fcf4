package com.ralrino;

import java.util.List;

/**
 * defines job files {@link ZipTask}
 *
 */
public interface ZipSource {

    /**
     * 返回源文件列表
     *
     * @return List<String> path
     */
    List<String> getFiles();

    /**
     * 添加一个新的文件到该list
     *
     * @param file 新的文件
     */
    void addFile(String file);

    /**
     * 通知已经完成压缩
     *
     * @param destZip dest zip path
     * @param success is zipped success
     */
    void notifyZipped(String destZip, boolean success);
}
