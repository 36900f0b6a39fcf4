/*
 * Supplies the default numbers for the failed, uninstall and paused resume keys of
 * DownloadSettingKeys, on top of the base downloader's defaults. Minimums are 12 hours, maximums
 * 72 hours, and every count is 0.
 */
package com.ss.android.socialbase.appdownloader.setting;

/**
 * 设置项默认值
 */
public interface DownloadSettingValues extends com.ss.android.socialbase.downloader.setting.DownloadSettingValues {
    /**
     * 安装失败是否自动重试
     */
    int FAILED_RESUME_MIN_HOURS = 12;
    int FAILED_RESUME_MAX_HOURS = 72;
    int FAILED_RESUME_MAX_COUNT = 0;

    /**
     * 卸载是否自动重试
     */
    int UNINSTALL_RESUME_MIN_HOURS = 12;
    int UNINSTALL_RESUME_MAX_HOURS = 72;
    /**
     * 最大次数为0，为不限制
     */
    int UNINSTALL_RESUME_MAX_COUNT = 0;

    /**
     * 暂停后自动恢复
     */
    int PAUSED_RESUME_MAX_HOURS = 72;
    int PAUSED_RESUME_MAX_COUNT = 0;
}
