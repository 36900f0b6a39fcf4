/*
 * Defines the string names under which download settings are stored and looked up, all as
 * compile-time constants in one interface. Every field of an interface is implicitly public,
 * static and final, so callers read them as DownloadSettingKeys.NAME without an instance. The
 * compiler copies each constant string into the code that uses it, so an edited value only reaches
 * callers once they are rebuilt. The nested BugFix interface keeps the bug-fix switches apart from
 * the rest. The numeric codes for the save-path key sit in DownloadSettingValues.
 */
package com.ss.android.downloadlib.constants;

/**
 * Extending the appdownloader interface of the same simple name makes every key declared there
 * reachable through this type as well. A field declared here with a name already used there hides
 * the inherited one, so a new key needs a name that is free in both interfaces. Because the two
 * interfaces share a simple name, the parent has to be written with its full package, as in this
 * declaration.
 */
public interface DownloadSettingKeys extends com.ss.android.socialbase.appdownloader.setting.DownloadSettingKeys {

    /**
     * Groups the switches for individual bug fixes, read as DownloadSettingKeys.BugFix.NAME. A
     * member interface is implicitly static, so its fields are plain constants like the outer ones
     * and need no instance.
     */
    interface BugFix{
        /**
         * Unlike the other keys in this group, the stored string has no fix_ prefix. A lookup must
         * use this exact string, not one built by adding fix_ to a shorter name.
         */
        String FIX_TTDOWNLOADER_CALLBACK_TWICE = "ttdownloader_callback_twice";

        /**
         * Only the key's name is fixed here. Its value type and default are not part of this
         * declaration, and the same holds for every key in the interface.
         */
        String FIX_CLICK_START = "fix_click_start";

        /**
         * Each BugFix key is stored as a lowercase string that matches its constant name. This
         * switch concerns the listener out-of-memory fix.
         */
        String FIX_LISTENER_OOM = "fix_listener_oom";

        /**
         * Switch key for the app link flag fix. It is kept apart from the app_link_opt keys
         * declared further down.
         */
        String FIX_APP_LINK_FLAG = "fix_app_link_flag";

        /**
         * Switch key for the jump-market fix. It is independent of disable_market, which has its
         * own key below.
         */
        String FIX_JUMP_MARKET = "fix_jump_market";

        /**
         * Last of the six BugFix keys. A new fix switch belongs inside this nested interface so it
         * is read with the BugFix qualifier.
         */
        String FIX_SHOW_DIALOG = "fix_show_dialog";
    }


    /**
     * Only the name of the setting is held here. The secret value itself is not part of this code.
     */
    String UPLOAD_SECRET_KEY = "upload_secret_key";

    /**
     * 是否需要应用跳转下载监控。此处开关优先级高于 KEY_APP_LINK_OPT_SWITCH
     */
    String APP_LINK_OPT = "app_link_opt";

    /**
     * 是否把app跳转事件广播给广告监控系统
     */
    String LINK_AD_CLICK_EVENT = "link_ad_click_event";

    /**
     * Sits beside disable_lp_if_market below. The two are separate names, so each switch is stored
     * and read on its own, and setting one leaves the other unchanged.
     */
    String DISABLE_LP_DIALOG = "disable_lp_dialog";

    /**
     * 可跳转应用商店时是否禁用落地页
     */
    String DISABLE_LP_IF_MARKET = "disable_lp_if_market";

    /**
     * 是否需要调用客户端 ORDER 接口请求用户 AUTH 数据
     */
    String DISABLE_ORDER = "disable_order";

    /**
     * ORDER 接口地址
     */
    String AD_ORDER_API = "ad_order_api";

    /**
     * 广告自有 H5 落地页拦截采样率
     */
    String AD_LP_SHOW_APP_DIALOG = "ad_lp_show_app_dialog";

    /**
     * 广告自有 H5 落地页白名单 URL 正则
     */
    String AD_ALLOW_WEB_URL_REGEX = "ad_allow_web_url_regex";

    /**
     * 落地页隐私协议备用链接
     */
    String AD_PRIVACY_BACKUP_URL = "ad_privacy_backup_url";


    /**
     * 当下载完成后开始安装的时候，是否阻塞广告的下载事件
     */
    String KEY_DOWNLOAD_EVENT_OPT = "download_event_opt";

    /**
     * 下载完成后开始安装时是否校验apk的 ttmd5
     */
    String KEY_INSTALL_FINISH_CHECK_TTMD5 = "install_finish_check_ttmd5";

    /**
     * 安装失败后是否校验apk的 ttmd5
     */
    String KEY_INSTALL_FAILED_CHECK_TTMD5 = "install_failed_check_ttmd5";

    /**
     * 安装失败后是否校验apk的 signature
     */
    String KEY_INSTALL_FAILED_CHECK_SIGNATURE = "install_failed_check_signature";

    /**
     * 清理空间开关
     */
    String KEY_EXEC_CLEAR_SPACE_SWITCH = "clean_space_switch";

    /**
     * 清理磁盘的最小时间间隔
     */
    String KEY_CLEAR_SPACE_MIN_TIME_INTERVAL = "clear_space_min_time_interval";

    /**
     * 清理磁盘时，下轮循环需间隔时间
     */
    String KEY_CLEAR_SPACE_SLEEP_TIME = "clear_space_sleep_time";

    /**
     * 下载中的apk文件过期时间
     */
    String KEY_DOWNLOAD_FILE_EXPIRE_HOURS = "download_file_expire_hours";

    /**
     * 下载完成的apk文件过期时间
     */
    String KEY_DOWNLOAD_COMPLETE_FILE_EXPIRE_HOURS = "download_complete_file_expire_hours";

    /**
     * 安装完成删除文件
     */
    String KEY_DELETE_FILE_AFTER_INSTALL = "delete_file_after_install";


    /**
     * 是否开启小游戏服务优化
     */
    String KEY_IS_OPEN_EXP = "is_open_exp";

    /**
     * 是否需要开启head机制
     */
    String KEY_NEED_HEAD_CONNECTION = "need_head_connection";

    /**
     * 是否需要重试机制，https的时候，包不存在了会回退用http再下一遍 ，否则直接失败
     */
    String KEY_NEED_HTTPS_TO_HTTP_RETRY = "need_https_to_http_retry";

    /**
     * 是否需要断点下载失败降级机制
     */
    String KEY_NEED_CHUNK_DOWNGRADE_RETRY = "need_chunk_downgrade_retry";
    
    /**
     * 下载失败时的重试次数
     */
    String KEY_RETRY_COUNT = "retry_count";

    /**
     * 下载失败时的重试次数（备用url每地址）
     */
    String KEY_BACK_UP_URL_RETRY_COUNT = "backup_url_retry_count";

    /**
     *
     * 下载失败时的重试是否有延时
     */
    String KEY_NEED_RETRY_DELAY = "need_retry_delay";

    /**
     *
     * 下载失败时的重试延时, 用;分割
     */
    String KEY_RETRY_DELAY_TIME_ARRAY = "retry_delay_time_array";

    /**
     * 清理空间是否使用线程消息机制
     */
    String KEY_CLEAR_SPACE_USE_DISK_HANDLER = "clear_space_use_disk_handler";

    /**
     * 安装失败后是否需要备份apk
     */
    String KEY_NEED_BACKUP = "need_backup";

    /**
     * 是否复用tcp connection
     */
    String KEY_NEED_REUSE_CONNECTION = "need_reuse_connection";

    /**
     * 是否复用runnable
     */
    String KEY_NEED_REUSE_RUNNABLE = "need_reuse_runnable";

    /**
     * 是否需要多进程
     */
    String KEY_NEED_INDEPENDENT_PROCESS = "need_independent_process";

    /**
     * 分段下载相关参数-1
     */
    String KEY_DOWNLOAD_CHUNK_1 = "download_chunk_1";

    /**
     * 分段下载相关参数-2
     */
    String KEY_DOWNLOAD_CHUNK_2 = "download_chunk_2";

    /**
     * 分段下载相关参数-3
     */
    String KEY_DOWNLOAD_CHUNK_3 = "download_chunk_3";

    /**
     * 分段下载相关参数-4
     */
    String KEY_DOWNLOAD_CHUNK_4 = "download_chunk_4";

    /**
     * 根据网络质量结果是否暂停
     */
    String KEY_NETWORK_QUALITY_OPERATION = "network_quality_operation";

    /**
     * 根据网络质量结果是否暂停 运算值
     */
    String KEY_NETWORK_QUALITY_OPERAND = "network_quality_operand";

    /**
     * [深度link 相关埋点上报配置]
     */
    String KEY_AH_REPORT_CONFIG = "ah_report_config";

    /**
     * [开始下载toast 文案]
     */
    String KEY_DOWNLOAD_START_TOAST_TEXT = "download_start_toast_text";

    /**
     * [存储空间不足时是否提示 toast]
     */
    String KEY_SHOW_NO_ENOUGH_SPACE_TOAST = "show_no_enough_space_toast";

    /**
     * [存储空间不足时 toast文案]
     */
    String KEY_NO_ENOUGH_SPACE_TOAST_TEXT = "no_enough_space_toast_text";

    /**
     * [是否上报来源未知的App下载安装包]
     */
    String KEY_REPORT_UNKNOWN_SOURCE = "report_unknown_source";

    /**
     * [禁用部分任务配置]，存所有配置过的key
     *
     */
    String KEY_DISABLE_TASK_SETTINGS = "disable_task_settings";

    /**
     * [禁用部分任务配置],格式为xx,yy,zz(英文逗号分隔)
     *
     */
    String KEY_DISABLE_TASK_KEYS = "disable_task_keys";
    /**
     * 分段下载配置
     */
    String KEY_DOWNLOAD_CHUNK_CONFIG = "download_chunk_config";

    /**
     * [监控送审结果配置]
     *
     */
    String KEY_DOWNLOAD_COMPLETED_EVENT_TAG = "download_completed_event_tag";

    /**
     * 是否开启重复安装
     */
    String KEY_IS_ENABLE_START_INSTALL_AGAIN = "is_enable_start_install_again";

    /**
     * enable为true生效，再次安装时间间隔 , 从下载完成到安装完成之间的时间间隔，单位秒
     */
    String KEY_START_INSTALL_INTERVAL = "start_install_interval";

    /**
     * enable为true生效，多次安装间隔 单位秒
     */
    String KEY_NEXT_INSTALL_MIN_INTERVAL = "next_install_min_interval";

    /**
     * 检查是否满足静默安装时间间隔
     */
    String KEY_CHECK_SILENT_INSTALL_INTERVAL = "check_silent_install_interval";

    /**
     * 异常数据收取的长度
     */
    String KEY_EXCEPTION_MSG_LENGTH = "exception_msg_length";

    /**
     * 强制拦截不合法apk下载
     */
    String KEY_FORBID_INVALIDATE_FILE_INSTALL = "forbid_invalidte_download_file_install";

    /**
     * hijack开关
     */
    String KEY_CHECK_HIJACK = "check_hijack";

    /**
     * hook开关
     */
    String KEY_HOOK = "hook";

    /**
     * vivo hook参数
     */
    String KEY_VIVO_ARG = "hook_vivo_arg";

    /**
     * oppo hook参数
     */
    String KEY_OPPO_ARG1 = "hook_kllk_arg1";

    /**
     * oppo hook参数
     */
    String KEY_OPPO_ARG2 = "hook_kllk_arg2";

    /**
     * oppo hook参数
     */
    String KEY_OPPO_ARG3 = "hook_kllk_arg3";

    /**
     * oppo hook参数
     */
    String KEY_OPPO_ARG4 = "hook_kllk_arg4";

    /**
     * huawei hook参数
     */
    String KEY_HUAWEI_ARG1 = "hook_huawei_arg1";

    /**
     * huawei hook参数
     */
    String KEY_HUAWEI_ARG2 = "hook_huawei_arg2";

    /**
     * 是否禁用应用商店
     */
    String KEY_DISABLE_MARKET = "disable_market";


    /**
     * 落地页域名唤起三方app拦截弹窗
     */
    String KEY_ENABLE_OPEN_APP_DIALOG = "enable_open_app_dialog";

    /**
     * 是否禁用落地页三方app下载拦截弹窗
     */
    String KEY_DISABLE_INSTALL_APP_DIALOG = "disable_install_app_dialog";

    /**
     * app link开关
     */
    String KEY_APP_LINK_OPT_SWITCH = "app_link_opt_switch";

    /**
     * 小米app link开关
     */
    String KEY_APP_LINK_OPT_SWITCH_XIAOMI = "app_link_opt_switch_xiaomi";

    /**
     * 华为app link开关
     */
    String KEY_APP_LINK_OPT_SWITCH_HUAWEI = "app_link_opt_switch_huawei";

    /**
     * oppo app link开关
     */
    String KEY_APP_LINK_OPT_SWITCH_OPPO = "app_link_opt_switch_kllk";

    /**
     * vivo app link开关
     */
    String KEY_APP_LINK_OPT_SWITCH_VIVO = "app_link_opt_switch_vivo";

    /**
     * app link check的间隔
     */
    String KEY_APP_LINK_CHECK_DELAY = "app_link_check_delay";

    /**
     * app link check的次数
     */
    String KEY_APP_LINK_CHECK_COUNT = "app_link_check_count";

    /**
     * app link check的超时时间
     */
    String KEY_APP_LINK_CHECK_TIMEOUT = "app_link_check_timeout";

    /**
     * app link安装开关，关闭后仅作监控
     */
    String KEY_APP_LINK_OPT_INSTALL_SWITCH = "app_link_opt_install_switch";

    /**
     * 应用内自动触发applink开关
     */
    String KEY_APP_LINK_OPT_INVOKE_SWITCH = "app_link_opt_invoke_switch";

    /**
     * applink check提前结束
     */
    String KEY_APP_LINK_OPT_DIALOG_SWITCH = "app_link_opt_dialog_switch";

    /**
     * 当包名和scheme跟深度链接不一致时候使用下载链接来拉起三方app
     */
    String KEY_INVOKE_APP_FORM_BACKGROUND_SWITCH = "invoke_app_form_background_switch";

    /**
     * app application 回退时间限制
     */
    String KEY_APP_LINK_OPT_BACK_TIME_LIMIT = "app_link_opt_back_time_limit";

    /**
     * 强制跳转落地页
     */
    String KEY_FORCE_AUTO_OPEN = "force_auto_open";

    /**
     * 打开url的方式
     */
    String KEY_OPEN_URL_MODE = "open_url_mode";


    /**
     * 打开应用包的方式
     */
    String KEY_OPEN_PACKAGE_MODE = "open_package_mode";


    /**
     * 获取外部存储目录的方式
     */
    String KEY_GET_EXT_DIR_MODE = "get_ext_dir_mode";


    /**
     * downloadsdk优化开关
     */
    String DOWNLOAD_SDK_OPTIMIZE_MODE = "download_sdk_optimize_mode";

    /**
     * applink唤起成功后等待清理
     */
    String CHECK_APPLINK_RESULT_DELAY = "check_applink_result_delay";


    /**
     * applink清理
     */
    String TRY_APPLINK_DELAY_AFTER_INSTALLED = "try_applink_delay_after_installed";

    /**
     * scheme list上传开关
     */
    String KEY_SCHEME_LIST_CHECK_SWITCH = "scheme_list_check_switch";

    /**
     * scheme list上传间隔 小时
     */
    String KEY_SCHEME_LIST_CHECK_INTERVAL = "scheme_list_check_interval";

    /**
     * 批量上报的scheme domain
     */
    String KEY_SCHEME_LIST_CHECK_DOMAIN = "scheme_list_check_domain";
    /**
     * scheme list上报延迟
     */
    String SCHEME_LIST_CHECK_DELAY = "scheme_list_check_delay";

    /**
     * 总开关-自动清理空间
     */
    String KEY_CLEAN_SPACE_ENABLE = "clean_space_enable";

    /**
     * 自动清理透传参数-总体最小自动清理空间, 单位M
     */
    String KEY_MIN_INSTALL_SIZE = "clean_min_install_size";

    /**
     * 自动清理透传参数-安装包大小获取 HEAD 超时时间
     */
    String KEY_FETCH_APK_HEAD_TIME_OUT = "clean_fetch_apk_head_time_out";

    /**
     * 自动清理透传参数-是否开启安装包大小估算开关
     */
    String KEY_FETCH_APK_SIZE_SWITCH = "clean_fetch_apk_switch";

    /**
     * 自动清理透传参数-是否在下载前弹窗确认
     */
    String KEY_CLEAN_SPACE_BEFORE_DOWNLOAD_SWITCH = "clean_space_before_download_switch";

    /**
     * 自动清理透传参数-最小SD卡总存储, 单位M
     */
    String KEY_STORAGE_MIN_SIZE = "storage_min_size";

    /**
     * sd卡应用缓存目录自动清理开关
     */
    String KEY_CLEAN_APP_CACHE_DIR = "clean_app_cache_dir";

    /**
     * 空间上报阈值, 单位M
     */
    String KEY_REPORT_DOWNLOAD_INFO_MIN_AVAILABLE_SIZE = "report_download_info_min_available_size";

    /**
     * 应用保存目录名
     */
    String DEFAULT_SAVE_DIR_NAME = "default_save_dir_name";


    /**
     * 是否不隐藏通知
     */
    String NO_HIDE_NOTIFICATION = "no_hide_notification";


    /**
     * 广告notification h5 落地页
     */
    String AD_NOTIFICATION_JUMP_URL = "ad_notification_jump_url";

    /**
     * 是否禁用删除app弹窗自动消失
     */
    String DISABLE_DELETE_DIALOG = "disable_delete_dialog";

    /**
     * 安装失败后延时校验时间的开关
     */
    String CHECK_INSTALL_FAILED_DELAY_TIME = "check_install_failed_delay_time";

    /**
     * 劫持延迟delay开关
     */
    String CHECK_INSTALL_FINISH_HIJACK_DELAY_TIME = "check_install_finish_hijack_delay_time";

    /**
     * 下载取消监控上报开关
     */
    String REPORT_DOWNLOAD_CANCEL = "report_download_cancel";

    /**
     * 安装API劫持上报开关
     */
    String REPORT_API_HIJACK = "report_api_hijack";

    /**
     * 安装API劫持校验版本号开关
     */
    String CHECK_API_HIJACK_VERSION_CODE_DIFF = "check_api_hijack_version_code_diff";

    /**
     * 是否启用apk更新处理
     */
    String APK_UPDATE_HANDLER_ENABLE = "apk_update_handler_enable";

    /**
     * 落地页下载失败任务存活期 单位 小时
     */
    String DOWNLOAD_FAILED_FINALLY_HOURS = "download_failed_finally_hours";

    /**
     * start消息存活期
     */
    String START_EVENT_EXPIRE_HOURS = "start_event_expire_hours";

    /**
     * finish消息存活期
     */
    String FINISH_EVENT_EXPIRE_HOURS = "finish_event_expire_hours";

    /**
     * 暂停预约下载逻辑
     */
    String KEY_PAUSE_RESERVE_ON_WIFI = "pause_reserve_on_wifi";

    /**
     * 无网络提示
     */
    String TOAST_WITHOUT_NETWORK = "toast_without_network";

    /**
     * 构造空的listener
     */
    String ENABLE_EMPTY_LISTENER = "enable_empty_listener";

    /**
     * 安装引导开关
     */
    String KEY_INSTALL_GUIDE_SWITCH= "install_guide_switch";
    /**
     * Per-vendor counterpart of install_guide_switch above. The stored string ends in kllk rather
     * than in the vendor word of the constant name, and lookups go by the string.
     */
    String KEY_INSTALL_GUIDE_OPPO= "install_guide_kllk"; //开关
    /**
     * Vendor switch of the same kind. Here the constant name and the stored string use the same
     * vendor word.
     */
    String KEY_INSTALL_GUIDE_VIVO= "install_guide_vivo"; //开关
    /**
     * Vendor switch of the same kind. Each vendor has its own key, so one vendor's guide can be
     * enabled without the others.
     */
    String KEY_INSTALL_GUIDE_HUAWEI= "install_guide_huawei"; //开关
    /**
     * Fourth and last of the vendor install-guide switches.
     */
    String KEY_INSTALL_GUIDE_XIAOMI= "install_guide_xiaomi"; //开关
    /**
     * No unit is written into this name. Several keys above state hours or seconds only in their
     * comments, so the unit is not fixed by this declaration.
     */
    String KEY_INSTALL_HIJACK_DAYS= "install_hijack_days";
    /**
     * Pairs with install_hijack_days in name only. Nothing in this interface ties the two values
     * together.
     */
    String KEY_INSTALL_HIJACK_RATIO= "install_hijack_ratio";
    /**
     * Interval key for the install guide. Its unit is not stated here, unlike keys above whose
     * comments say seconds or hours.
     */
    String KEY_INSTALL_GUIDE_INTERVAL = "install_guide_interval";

    /**
     * Show-time key for the install guide. Like the keys around it, it carries no unit in its
     * name.
     */
    String KEY_INSTALL_GUIDE_SHOW_TIME = "install_guide_show_time";
    /**
     * One animation URL key per vendor, so each vendor's guide can point to its own Lottie
     * animation. The four URL keys follow the same pattern as the four vendor switches above.
     */
    String KEY_INSTALL_GUIDE_LOTTIE_URL_XIAOMI = "install_guide_lottie_url_xiaomi";
    /**
     * As with the matching switch, the stored string uses kllk while the constant name uses a
     * different word.
     */
    String KEY_INSTALL_GUIDE_LOTTIE_URL_OPPO = "install_guide_lottie_url_kllk";
    /**
     * URL key for this vendor's install-guide animation.
     */
    String KEY_INSTALL_GUIDE_LOTTIE_URL_VIVO = "install_guide_lottie_url_vivo";
    /**
     * Last of the four per-vendor animation URL keys.
     */
    String KEY_INSTALL_GUIDE_LOTTIE_URL_HUAWEI = "install_guide_lottie_url_huawei";
    /**
     * Separate key for the guide's back behaviour. It is independent of the vendor switches and
     * URL keys.
     */
    String KEY_INSTALL_GUIDE_BACK = "install_guide_back";

    /**
     * 外部存储权限下的保存路径类型，取值见 {@link DownloadSettingValues.ISavePathType}
     */
    String KEY_SAVE_PATH_TYPE = "external_storage_permission_path_type";

    /**
     * 继续下载点击时通知栏保留的时间
     */
    String NOTI_CONTINUE_DELAY_SECS = "noti_continue_delay_secs";

    /**
     * 安装点击时通知栏保留的时间
     */
    String NOTI_INSTALL_DELAY_SECS = "noti_install_delay_secs";

    /**
     * 打开应用被点击时通知栏保留的时间
     */
    String NOTI_OPEN_DELAY_SECS = "noti_open_delay_secs";

    /**
     * 继续下载点击通知类型
     */
    String NOTI_CONTINUE_RESTART_TIMES = "noti_continue_restart_times";
    /**
     * 安装点击通知类型
     */
    String NOTI_INSTALL_RESTART_TIMES = "noti_install_restart_times";
    /**
     * 打开应用通知类型
     */
    String NOTI_OPEN_RESTART_TIMES= "noti_open_restart_times";


    /**
     * 暂停优化最大总开关
     */
    String PAUSE_OPTIMISE_SWITCH = "pause_optimise_switch";

    /**
     * 暂停优化APK大小开关, 小于设定值的清空进度
     */
    String PAUSE_OPTIMISE_APK_SIZE_SWITCH = "pause_optimise_apk_size_switch";

    /**
     * 暂停优化APK大小设置大小
     */
    String PAUSE_OPTIMISE_APK_SIZE = "pause_optimise_apk_size";

    /**
     * 暂停优化下载进度开关，大于设定值清空进度
     */
    String PAUSE_OPTIMISE_DOWNLOAD_PERCENT_SWITCH = "pause_optimise_download_percent_switch";

    /**
     * 暂停优化APK进度设置大小
     */
    String PAUSE_OPTIMISE_DOWNLOAD_PERCENT = "pause_optimise_download_percent";

    /**
     * 暂停后误触清空进度开关
     */
    String PAUSE_OPTIMISE_MISTAKE_CLICK_INTERVAL_SWITCH = "pause_optimise_mistake_click_interval_switch";

    /**
     * 暂停后多久内误触清空进度
     */
    String PAUSE_OPTIMISE_MISTAKE_CLICK_INTERVAL = "pause_optimise_mistake_click_interval";

    /**
     * 暂停优化APK假进度开关
     */
    String PAUSE_OPTIMISE_PRETEND_DOWNLOAD_PERCENT_SWITCH = "pause_optimise_pretend_download_percent_switch";

    /**
     * Declared next to the numbered am_ keys below. This interface does not say how the plans
     * value refers to them.
     */
    String KEY_AM_PLANS = "am_plans";

    /**
     * Five keys whose names differ only in the trailing digit, am_0 through am_4. Nothing here
     * builds a name from a number, so each one must be referenced through its own constant.
     */
    String AM_0 = "am_0";
    /**
     * Second of the numbered keys. The stored string matches the constant name in lowercase.
     */
    String AM_1 = "am_1";
    /**
     * Third of the numbered keys.
     */
    String AM_2 = "am_2";
    /**
     * Fourth of the numbered keys.
     */
    String AM_3 = "am_3";
    /**
     * Last numbered key. A string such as am_5 has no constant in this interface.
     */
    String AM_4 = "am_4";
    /**
     * The name states the unit, milliseconds, unlike most delay and interval keys here, whose unit
     * appears only in a comment or not at all.
     */
    String M2_DELAY_MILLIS = "m2_delay_millis";

    /**
     * Unlike the other vendor keys in this interface, both the constant name and the stored string
     * use kllk.
     */
    String KLLK_NEED_RENAME_APK = "kllk_need_rename_apk";


}
