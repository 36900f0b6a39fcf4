/*
 * Declares the integer error codes that the downloader's other classes can use to report why a
 * download failed, from storage and file problems to network and database failures. The file holds
 * only constants: no state, no methods and no required order of calls. The values run from 1000 to
 * 1074, and no two constants share a value, so each code names exactly one cause. Each one is a
 * compile-time constant (public static final int with a literal), so Java copies its value into
 * every class that reads it. Renumbering a code here therefore does not reach already compiled
 * callers until they are rebuilt, and stored or logged numbers keep their old meaning.
 */
package com.ss.android.socialbase.downloader.constants;

/**
 * Used only as a holder for static constants; nothing here needs an instance, and the class keeps
 * no data of its own. The number after the name is what gets passed around, not the name. When
 * adding a code, pick a value no other constant here uses, for example 1075 after ERROR_BAD_URL
 * (1074). Reusing a value would make two causes report the same code, and nothing in the class
 * would catch it. The value 1024 is not assigned to any constant, so the sequence is not fully
 * contiguous. Code that takes a range such as 1000..1074 to mean every value is known would
 * therefore be wrong.
 */
public class DownloadErrorCode {
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = 1000;
    /**
     * 复制的文件路径与已下载的文件路径相同
     */
    public static final int ERROR_COPY_FILE_SAME_SAVEPATH = 1001;
    /**
     * 未处理的HTTP状态码
     */
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    /**
     * 下载开始前出错
     */
    public static final int ERROR_DOWNLOAD_BEFORE_START = 1003;
    /**
     * HTTP数据错误
     */
    public static final int ERROR_HTTP_DATA = 1004;
    /**
     * 临时文件不存在
     */
    public static final int ERROR_TEMP_FILE_NOT_EXIST = 1005;
    /**
     * 剩余存储空间不足存放下载文件
     */
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    /**
     * 存储设备未找到
     */
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;
    /**
     * 处理下载完成时出错
     */
    public static final int ERROR_HANDLE_COMPLETE = 1008;
    /**
     * 文件已存在
     */
    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;
    /**
     * 保存路径下已存在同名文件
     */
    public static final int ERROR_FILE_EXIST_SAME_SAVEPATH = 1010;
    /**
     * HTTPS数据错误
     */
    public static final int ERROR_HTTPS_DATA = 1011;
    /**
     * 下载已取消
     */
    public static final int ERROR_CANCELED = 1012;
    /**
     * 仅允许通过WIFI下载
     */
    public static final int ERROR_ONLY_WIFI = 1013;
    /**
     * 移除下载线程出错
     */
    public static final int ERROR_REMOVE_DOWNLOAD_RUNNABLE = 1014;
    /**
     * 下载任务数据库锁定状态
     */
    public static final int ERROR_DB_LOCK = 1015;
    /**
     * 下载任务数据库设置为只读状态
     */
    public static final int ERROR_DB_READONLY = 1016;
    /**
     *  数据库IO读写错误
     */
    public static final int ERROR_DB_DISKIO = 1017;
    /**
     *  下载任务预设的重试次数已经全部用完
     */
    public static final int ERROR_RETRY_COUNT_ALL_USED = 1018;
    /**
     *  无法访问网络
     */
    public static final int ERROR_CANNOT_ACCESS_NETWORK = 1019;
    /**
     *  当前线程被中断
     */
    public static final int ERROR_THREAD_INTERRUPT = 1020;
    /**
     *  参数不合法
     */
    public static final int ERROR_ARGUMENT = 1021;
    /**
     *  无网络连接
     */
    public static final int ERROR_NO_CONNECTION = 1022;
    /**
     *  IO错误
     */
    public static final int ERROR_IO = 1023;
    /**
     *  已有另一个相同任务存在
     */
    public static final int ERROR_ANOTHER_TASK_EXIST = 1025;
    /**
     *  当前下载大小为0
     */
    public static final int ERROR_CUR_BYTES_ZERO = 1026;
    /**
     * 当前下载大小不等于总大小
     */
    public static final int ERROR_CUR_NOT_EQUALS_TOTAL = 1027;
    /**
     * 保存路径是空
     */
    public static final int ERROR_SAVE_PATH_EMPTY = 1028;
    /**
     * 文件名是空
     */
    public static final int ERROR_FILE_NAME_EMPTY = 1029;
    /**
     * 保存路径创建失败
     */
    public static final int ERROR_SAVE_PATH_CREATE_FAILED = 1030;
    /**
     * 保存路径不是一个文件夹
     */
    public static final int ERROR_SAVE_PATH_NOT_DIRECTORY = 1031;
    /**
     * 分块数量错误
     */
    public static final int ERROR_CHUNK_COUNT_ERROR = 1032;
    /**
     * 分块与缓存不一致
     */
    public static final int ERROR_CHUNK_NOT_EQUALS_CACHE = 1033;
    /**
     * MD5校验错误
     */
    public static final int ERROR_MD5_INVALID = 1034;
    /**
     * 临时文件是一个文件夹
     */
    public static final int ERROR_TEMP_FILE_IS_DIRECTORY = 1035;
    /**
     * 临时文件创建失败
     */
    public static final int ERROR_TEMP_FILE_CREATE_FAILED = 1036;
    /**
     * 正式文件删除失败
     */
    public static final int ERROR_TARGET_FILE_DELETE_FAILED = 1037;
    /**
     * 从临时文件改名到正式文件失败
     */
    public static final int ERROR_TEMP_TO_TARGET_FAILED = 1038;
    /**
     * 输出流创建时IO异常
     */
    public static final int ERROR_OUTPUT_STREAM_CREATE_IO = 1039;
    /**
     * 输出流设置长度时IO异常
     */
    public static final int ERROR_OUTPUT_STREAM_SET_LENGTH_IO = 1040;
    /**
     * 网络连接时IO异常
     */
    public static final int ERROR_NETWORK_CONNECTION_IO = 1041;
    /**
     * 网络没有返回输入流
     */
    public static final int ERROR_NETWORK_NO_INPUT_STREAM = 1042;
    /**
     * 保留重试时间为空
     */
    public static final int ERROR_RETAIN_RETRY_TIME_IS_NULL = 1043;
    /**
     * 任务大小为0
     */
    public static final int ERROR_TOTAL_BYTES_ZERO = 1044;
    /**
     * 未知的下载Runnable错误
     */
    public static final int ERROR_DOWNLOAD_RUNNABLE_UNKNOWN = 1045;
    /**
     * 下载finally阶段的未知错误
     */
    public static final int ERROR_DOWNLOAD_FINALLY_UNKNOWN = 1046;
    /**
     * 下载被禁止
     */
    public static final int ERROR_DOWNLOAD_FORBIDDEN = 1047;
    /**
     * 下载超时
     */
    public static final int ERROR_TIME_OUT = 1048;
    /**
     * 网络未连接
     */
    public static final int ERROR_NETWORK_NOT_AVAILABLE = 1049;
    /**
     * 没有SD卡读写权限
     */
    public static final int ERROR_NO_SDCARD_PERMISSION = 1050;
    /**
     * 响应数据不一致
     */
    public static final int ERROR_RESPONSE_DATA_NOT_EQUALS = 1051;
    /**
     * 获取可用存储空间异常
     */
    public static final int ERROR_GET_AVAILABLE_SPACE = 1052;
    /**
     * 目标文件夹创建失败
     */
    public static final int ERROR_TARGET_DIR_MKDIR_FAILED = 1053;
    /**
     * 文件随机访问定位时的IO异常
     */
    public static final int ERROR_RANDOM_ACCESS_SEEK_IO = 1054;
    /**
     * 未知主机
     */
    public static final int ERROR_UNKNOWN_HOST = 1055;
    /**
     * 没有到主机的路由
     */
    public static final int ERROR_NO_ROUTE_TO_HOST = 1056;
    /**
     * 未知服务
     */
    public static final int ERROR_UNKNOWN_SERVICE = 1057;
    /**
     * 不可达端口异常
     */
    public static final int ERROR_PORT_UNREACHABLE = 1058;
    /**
     * Socket异常
     */
    public static final int ERROR_SOCKET = 1059;
    /**
     * HTTP重试异常
     */
    public static final int ERROR_HTTP_RETRY = 1060;
    /**
     * Unlike the constants around it, this one and the next carry no description, so the name is
     * the only clue to when the code is meant. Its value 1061 comes right after ERROR_HTTP_RETRY
     * (1060) in the sequence.
     */
    public static final int ERROR_PROTOCOL = 1061;
    /**
     * Also has no description; its value 1062 follows ERROR_PROTOCOL (1061) and comes before
     * ERROR_FILE_NOT_FOUND (1063).
     */
    public static final int ERROR_MALFORMED_URL = 1062;
    /**
     * 文件未找到
     */
    public static final int ERROR_FILE_NOT_FOUND = 1063;
    /**
     * IO中断异常
     */
    public static final int ERROR_INTERRUPTED_IO = 1064;
    /**
     * 编码不支持异常
     */
    public static final int ERROR_UNSUPPORTED_ENCODING = 1065;
    /**
     * EOF异常
     */
    public static final int ERROR_EOF = 1066;
    /**
     * 流被重置
     */
    public static final int ERROR_STREAM_RESET = 1067;
    /**
     * 流已关闭
     */
    public static final int ERROR_STREAM_CLOSED = 1068;
    /**
     * 流已终止
     */
    public static final int ERROR_STREAM_TERMINATED = 1069;
    /**
     * 检查文件长度失败
     */
    public static final int ERROR_CHECK_FILE_LENGTH_FAILED = 1070;
    /**
     * 下载完成Handler出错
     */
    public static final int ERROR_DOWNLOAD_COMPLETE_HANDLER = 1071;
    /**
     * 分段申请错误
     */
    public static final int ERROR_SEGMENT_APPLY = 1072;
    /**
     * 探测首段Buffer时出错
     */
    public static final int ERROR_PROBE_FIRST_BUFFER = 1073;
    /**
     * URL错误
     */
    public static final int ERROR_BAD_URL = 1074;

}
