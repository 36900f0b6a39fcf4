package com.bytedance.ralrino.sdk.module.core.internal.alog

/**
 * Level of an SDK log line; LogManager.log picks the matching ALog call.
 */
enum class Level {
    DEBUG, INFO, WARN, ERROR
}
