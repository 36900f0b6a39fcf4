/*
 * Declares the string names of app-downloader settings, covering install behaviour, automatic
 * resume after a failure, an uninstall or a pause, and how notifications look. Because it extends
 * the base downloader's key interface, callers reach both sets of names through one type. The
 * nested BugFix interface does the same for gray-release switches. Values are read per download
 * through DownloadSetting, as AppInstallUtils does with optInt.
 */
package com.ss.android.socialbase.appdownloader.setting;

/**
 * 设置项配置的key
 */
public interface DownloadSettingKeys extends com.ss.android.socialbase.downloader.setting.DownloadSettingKeys {

    /**
     * AppInstallUtils reads this with a default of 0. Only the value 1 makes it open the install
     * screen even when the task was auto-resumed or is not an APK.
     */
    String AUTO_INSTALL_WHEN_RESUME = "auto_install_when_resume";
    String KEY_INSTALL_QUEUE_ENABLE = "install_queue_enable";
    String KEY_INSTALL_QUEUE_SIZE = "install_queue_size";
    String KEY_INSTALL_QUEUE_TIMEOUT = "install_queue_timeout";
    String KEY_INSTALL_ON_RESUME_INSTALL_INTERVAL = "install_on_resume_install_interval";

    /**
     * The three failed-resume limits take their defaults from DownloadSettingValues: 12 and 72
     * hours and a count of 0.
     */
    String FAILED_RESUME_MAX_HOURS = "failed_resume_max_hours";
    String FAILED_RESUME_MIN_HOURS = "failed_resume_min_hours";
    String FAILED_RESUME_MAX_COUNT = "failed_resume_max_count";
    /**
     * 当网络异常引起失败时，是否需要在wifi环境下，开启自动重试，并一直等待网络恢复
     */
    String FAILED_RESUME_NEED_WIFI = "failed_resume_need_wifi";
    String FAILED_RESUME_NEED_WAIT_WIFI = "failed_resume_need_wait_wifi";

    /**
     * These keys have the same shape as the failed-resume keys, with defaults of 12 and 72 hours.
     * Here a count of 0 means no limit.
     */
    String UNINSTALL_RESUME_MIN_HOURS = "uninstall_resume_min_hours";
    String UNINSTALL_RESUME_MAX_HOURS = "uninstall_resume_max_hours";
    String UNINSTALL_RESUME_MAX_COUNT = "uninstall_resume_max_count";

    String NOTIFICATION_CLICK_INSTALL_AUTO_CANCEL = "notification_click_install_auto_cancel";
    /**
     * 回退MIUI静默安装，即，MIUI下不调用系统应用商店安装
     */
    String BACK_MIUI_SILENT_INSTALL = "back_miui_silent_install";

    /**
     * 升级安装（同包名安装，window安装页面），是否支持versioncode相同的安装
     */
    String INSTALL_WITH_SAME_VERSION_CODE = "install_with_same_version_code";

    /**
     * 暂停后自动恢复
     */
    String PAUSED_RESUME_MAX_HOURS = "paused_resume_max_hours";
    /**
     * This defaults to 0 in DownloadSettingValues, alongside a 72-hour default for
     * PAUSED_RESUME_MAX_HOURS.
     */
    String PAUSED_RESUME_MAX_COUNT = "paused_resume_max_count";

    /**
     * 是否打开通知栏UI优化
     */
    String OPT_NOTIFICATION_UI = "enable_notification_ui";
    /**
     * 关闭以下情况的通知栏自动消失：1，安装后，2, 用户点击“x”按钮暂停任务后
     */
    String NO_HIDE_NOTIFICATION = "no_hide_notification";
    /**
     * 通知UI优化二期
     */
    String NOTIFICATION_OPT_2 = "notification_opt_2";

    String NOTI_PROGRESS_SHOW_TH = "noti_progress_show_th";
    /**
     * 是否打开不可取消开关，默认能取消
     */
    String NOTIFICATION_ONGOING = "notification_ongoing";

    /**
     * 修复bug，或需要做的灰度，默认关闭
     */
    interface BugFix extends com.ss.android.socialbase.downloader.setting.DownloadSettingKeys.BugFix {
        /**
         * 安装回调异常，重试
         */
        String BUGFIX_INSTALL_CALLBACK_ERROR = "install_callback_error";
        /**
         * 下载Force任务，uninstall后，就不尝试resume
         */
        String UNINSTALL_CAN_NOT_RESUME_FOR_FORCE_TASK = "uninstall_can_not_resume_for_force_task";
        /**
         * 在主线程，解析APK文件信息
         */
        String FIX_UI_THREAD_PARSER_APK_FILE = "fix_ui_thread_parser_apk_file";
    }
}
