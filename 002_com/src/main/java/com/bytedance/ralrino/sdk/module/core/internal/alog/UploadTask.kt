/*
 * Uploads the cached log files under the "gm_dev_log" type, for the time from 0 to one minute past
 * now. Its flush step flushes ALog, shards it and sleeps one second. After the upload call
 * returns, it removes the files ending in ".hot" from the cache directory.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ss.android.agilelogger.ALog
import com.ralrino.Flushable
import com.ralrino.ReportUploader
import java.io.File

internal class UploadTask : Runnable {

    override fun run() {
        // The end bound is in seconds: now / 1000 + 60, so 5,000 ms gives 65.
        ReportUploader.upload(LogManager.alogConfig!!.cacheDir, 0,
            System.currentTimeMillis() / 1000 + 60, "gm_dev_log", Flushable {
                ALog.flush()
                ALog.forceLogSharding(null)
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        // 删除仍在写入的 .hot 文件
        val files = File(LogManager.alogConfig!!.cacheDir).listFiles()
        if (files != null) {
            // Matching files are gathered first and then deleted in a second pass.
            val hotFiles = ArrayList<File>(1)
            for (f in files) {
                val fileName = f.name
                if (fileName.endsWith(".hot")) {
                    hotFiles.add(f)
                }
            }
            for (f in hotFiles) {
                f.delete()
            }
        }
    }

    companion object {

        /**
         * The one instance that every LogManager.upload call hands to the executor.
         */
        val uploadTask: UploadTask = UploadTask()
    }
}
