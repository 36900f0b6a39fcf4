/*
 * Sets up ALog and routes both logging and uploads through it. init configures ALog once with a
 * file size cap and registers a time-range fetcher. In the CN flavor it also wires the release
 * tree and cloud collection. log, upload and uploadRange do nothing until an init has succeeded.
 * Uploads run on the shared network IO executor and read the cache directory from the stored
 * config.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import android.app.Application
import android.content.Context
import com.bytedance.ralrino.framework.module.network.AppExecutors
import com.bytedance.ugame.framework.module.network.log.ReleaseTree
import com.bytedance.ralrino.framework.module.util.isCnFlavor
import com.ss.android.agilelogger.ALog
import com.ralrino.AppContext
import com.ralrino.CloudCollectManager
import com.ralrino.FetchRequest
import com.ralrino.Flushable
import com.ralrino.LogFetcher
import com.ralrino.ReportUploader
import com.ralrino.LogConfig
import java.util.concurrent.Executor

object LogManager {
    /**
     * Set only from the result of ALog.init. Because the guard in init checks this flag, a failed
     * init is tried again on the next init call.
     */
    private var initSucccess = false
    internal var alogConfig: LogConfig? = null
    var application: Application? = null
    private var uploadWorker: Executor = AppExecutors.getInstance().networkIO()

    fun init(context: Context, isDebug: Boolean) {
        val app: Application = context.applicationContext as Application
        application = app
        if (!initSucccess) {
            // 4 * 1024 * 1024 is 4,194,304 bytes for each log file.
            alogConfig = LogConfig.Builder(application!!)
                .withMaxFileSize(4 * 1024 * 1024)
                .build()

            initSucccess = ALog.init(alogConfig!!)
        }

        ALog.setDebug(isDebug)

        // the logs of a time range the server asks for (FetchTimeUploader, UploadChecker)
        AppContext.setLogFetcher(LogFetcher { request -> uploadRange(request) })

        if (isCnFlavor()) {
            ReleaseTree.setALogContext(LogForwarder())

            configCloudCollect()
        }

        ALog.setDebug(false)
    }

    /**
     * Returns 1 while init has not succeeded and 0 after a write. Every write is followed at once
     * by ALog.flush.
     */
    fun log(level: Level, tag: String, content: String): Int {
        if (!initSucccess) {
            return 1
        }

        val logFunction: ((String, String) -> Unit)? = when (level) {
            Level.DEBUG -> {
                DebugLogFunction.debugFunction
            }
            Level.INFO -> {
                InfoLogFunction.infoFunction
            }
            Level.WARN -> {
                WarnLogFunction.warnFunction
            }
            Level.ERROR -> {
                ErrorLogFunction.errorFunction
            }
        }

        return if (logFunction != null) {
            logFunction.invoke(tag, content)
            ALog.flush()
            0
        } else {
            2
        }
    }

    fun upload(): Boolean {
        // Only queues the task. true means the task was handed to the executor, not that the
        // upload finished.
        if (!initSucccess || alogConfig == null || AppContext.getContext() == null) {
            return false
        }

        // The same UploadTask instance is run on every call.
        uploadWorker.execute(UploadTask.uploadTask)

        return true
    }

    /**
     * Queues the upload of the log files whose start lies in the request's range (milliseconds),
     * reported under its types joined by ",", or "gm_dev_log" when it names none.
     */
    fun uploadRange(request: FetchRequest): Boolean {
        // A start equal to the end is accepted, and only a reversed range is refused.
        if (!initSucccess || alogConfig == null || request.startTime > request.endTime) {
            return false
        }
        val types = request.types
        val logType = if (types == null || types.isEmpty()) "gm_dev_log" else types.joinToString(",")
        uploadWorker.execute {
            // The milliseconds are divided by 1000 and truncated, so 1,500,999 ms becomes 1500 s.
            ReportUploader.upload(alogConfig!!.cacheDir, request.startTime / 1000, request.endTime / 1000, logType,
                Flushable {
                    ALog.flush()
                    ALog.forceLogSharding(null)
                })
        }
        return true
    }

    private fun configCloudCollect() {
        // 注册 alog 文件回调
        CloudCollectManager.setCallbackHandler(LogFileConsumer())
    }
}
