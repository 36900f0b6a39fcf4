/*
 * Adapts the ALogContext interface to LogManager.log by sending each of w, e, d and i at its
 * matching Level. The status code that LogManager.log returns is dropped.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ralrino.ALogContext

internal class LogForwarder : ALogContext {
    override fun w(tag: String, content: String) {
        LogManager.log(Level.WARN, tag, content)
    }

    override fun e(tag: String, content: String) {
        LogManager.log(Level.ERROR, tag, content)
    }

    override fun d(tar: String, content: String) {
        LogManager.log(Level.DEBUG, tar, content)
    }

    override fun i(tar: String, content: String) {
        LogManager.log(Level.INFO, tar, content)
    }

}
