/*
 * Supplies log files to cloud collection. query flushes and shards ALog, waits one second, and
 * then keeps the file list for the range. getResult reports success only when that kept list is
 * non-empty.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ss.android.agilelogger.ALog
import com.ralrino.ConsumerResult
import com.ralrino.FileCollectConsumer
import org.json.JSONObject

internal class LogFileConsumer : FileCollectConsumer {
    /**
     * Holds the last queried list, so a query with start >= end returns the previous result
     * unchanged.
     */
    private var alogFiles: List<String>? = null

    override fun query(start: Long, end: Long, params: JSONObject): List<String>? {
        if (start < end) {
            ALog.flush()
            ALog.forceLogSharding(null)
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            alogFiles = ALog.getALogFiles(start, end)
        }
        return alogFiles
    }

    override fun getResult(): ConsumerResult {
        // A null list and an empty list both count as failure, and the message is then "alog file
        // not get".
        val isSucceed = if (alogFiles != null) alogFiles!!.size > 0 else false
        return ConsumerResult.build(
            isSucceed,
            if (isSucceed) "" else "alog file not get",
            null
        )
    }
}
