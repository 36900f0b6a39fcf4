/*
 * Integer codes for a plugin's local install state, from 0, UNKNOWN, up to 10, RESTARTING;
 * PluginServiceImpl writes 1, 4, 5 and 6 into install records.
 */
package com.ralrino;

/**
 * 定义插件当前本地安装状态
 */
public class PluginStatus {
    /**
     * Zero, so an int left at its default value reads as UNKNOWN.
     */
    public static final int UNKNOWN = 0;
    /**
     * 准备中
     */
    public static final int PREPARING = 1;

    /**
     * 下载中
     */
    public static final int DOWNLOADING = 2;

    /**
     * 下载完毕
     */
    public static final int DOWNLOADED = 3;

    /**
     * 安装中
     */
    public static final int INSTALLING = 4;

    /**
     * 安装成功
     */
    public static final int INSTALLED = 5;

    /**
     * 安装或下载失败
     */
    public static final int FAILED = 6;

    /**
     * 取消
     */
    public static final int CANCELED = 7;

    /**
     * 校验中
     */
    public static final int VERIFYING = 8;

    public static final int LAUNCHING = 9;
    /**
     * 重启中
     */
    public static final int RESTARTING = 10;
}
