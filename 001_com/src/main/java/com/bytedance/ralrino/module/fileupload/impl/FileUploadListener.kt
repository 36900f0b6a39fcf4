/*
 * Adapts the uploader's listener to the module Callback, turning success into onResult(true) and
 * failure into onResult(false).
 */
package com.bytedance.ralrino.module.fileupload.impl

import android.os.Handler
import android.os.Looper
import com.bytedance.ralrino.module.fileupload.api.Callback
import com.ralrino.UploadListener

internal class FileUploadListener(private val type: String,
                                  private val path: String,
                                  private val scene: String,
                                  private val params: Map<String, String>,
                                  private val callback: Callback): UploadListener {

    override fun onSuccess() {
        // Posting to the main looper makes the callback run on the main thread, whatever thread
        // the uploader reports on.
        Handler(Looper.getMainLooper()).post {
            callback.onResult(true)
        }
    }

    // just callback
    override fun onFailure(jsonObject: String?) {
        Handler(Looper.getMainLooper()).post {
            callback.onResult(false)
        }
    }


}
