/*
 * Fixed Chinese failure texts for command results, covering file and directory access, sqlite and
 * sp copies, generated info files, routing, templates, dump files and data cleaning.
 */
package com.ralrino;

/**
 * 用于指令执行失败时的错误提示
 */
public class ErrorMessages {
    /**
     * 4G环境下不执行指令
     */
    public static final String NO_COMMAND_IN_4G = "4G环境下不执行指令";

    public static final String FILE_NOT_EXIST = "文件/目录不存在";
    public static final String DIR_TREE_FAILED = "目录树生成失败";
    public static final String SQLITE_COPY_FAILED = "Sqlite文件拷贝失败";
    public static final String SP_COPY_FAILED = "sp文件拷贝失败";
    public static final String NETWORK_INFO_FILE_FAILED = "网络信息文件生成失败";
    public static final String SYSTEM_INFO_FILE_FAILED = "系统信息文件生成失败";
    /**
     * Holds the same text as NETWORK_INFO_FILE_FAILED, so the message string alone cannot tell
     * which of the two constants was used.
     */
    public static final String NETWORK_INFO_FILE_ERROR = "网络信息文件生成失败";
    public static final String EMPTY_ROUTE_SCHEME = "路由scheme为空";
    /**
     * template字段异常
     */
    public static final String TEMPLATE_FIELD_ERROR = "template字段异常";

    public static final String TEMPLATE_FILE_ERROR = "template文件生成异常";

    /**
     * Text for a cloud command that the SDK has disabled.
     */
    public static final String COMMAND_DISABLED = "当前云控指令已被sdk禁用";

    /**
     * 回捞时仅支持单文件
     */
    public static final String CALLBACK_SINGLE_FILE_ONLY = "文件回捞仅支持回捞单文件";
    public static final String NO_RW_PERMISSION = "该文件没有读/写权限";


    public static final String EMPTY_FILE_NAME = "文件名为空";
    public static final String EMPTY_DIR_NAME = "目录名为空";


    public static final String EMPTY_MONITOR_QUERY = "Monitor日志查询为空";

    public static final String DUMP_FILE_NAME_NOT_SET = "本地未设置dumpFileName";
    public static final String DUMP_FILE_NOT_EXIST = "dumpFile不存在";

    /**
     * The text says deletion failed because some of the files failed their delete operation.
     */
    public static final String DATA_DELETE_FAILED = "数据删除失败(部分文件执行delete操作失败)";

    public static final String INVALID_CLEAN_POLICY = "数据清理策略不合法";

    public static final String EMPTY_CLEAN_EXPIRE_TIME = "数据清理过期时间为空";
}
