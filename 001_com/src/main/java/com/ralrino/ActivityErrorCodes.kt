/*
 * Holds the shared constants for activity requests: negative error codes from -20000 to -20004,
 * their Chinese messages, and the "activity_id" and "process_id" parameter keys, with each code
 * and message paired only by name.
 */
package com.ralrino

/**
 * 活动相关错误码常量
 */
object ActivityErrorCodes {

    const val NET_ERROR = -20003
    const val ERROR_CODE_NO_ACTIVITY = -20004
    const val MSG_NO_ACTIVITY = "当前无活动"
    const val ACTIVITY_ID_KEY = "activity_id"
    const val MSG_ACTIVITY_ID_MISSING = "缺失activity_id"
    const val ERROR_CODE_PARAM_MISSING = -20000
    const val PROCESS_ID_KEY = "process_id"
    const val MSG_PROCESS_ID_MISSING = "缺失process_id"
    const val ERROR_CODE_SERVER_DATA_ERROR = -20002
    const val MSG_ACCESS_TOKEN_MISSING = "缺失 access_token"
    const val ERROR_CODE_ACCESS_TOKEN_MISSING = -20001
    const val MSG_SERVER_DATA_ERROR = "服务端返回数据异常"
}
