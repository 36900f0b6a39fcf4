/*
 * Uploads one file by path: fills in a default type and scene, then passes the app id, device id,
 * params as JSON and a FileUploadListener to a new FileUploader.
 */
package com.bytedance.ralrino.module.fileupload.impl

import com.bytedance.ugame.framework.module.applog.AppLogContext
import com.bytedance.ralrino.module.fileupload.api.Callback
import com.bytedance.ralrino.module.fileupload.api.IFileUploadService
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.ralrino.FileUploader
import org.json.JSONObject

class FileUploadService: IFileUploadService {
    override fun uploadFileAtPath(type: String?, scene: String?, params: Map<String, String>, path: String, callback: Callback) {
        // Null or empty values fall back to defaults: a type of null or "" becomes "gameLogFile",
        // and the scene likewise becomes "gameLog".
        val usedType = if (type.isNullOrEmpty()) "gameLogFile" else type
        val usedScene = if (scene.isNullOrEmpty()) "gameLog" else scene
        val uploader = FileUploader()
        // build flavor ("tob") compared against the i18n flavor
        uploader.setI18n("tob" == "i18n")
        // The single path is wrapped as a one-element list.
        uploader.upload(SdkCoreData.getInstance().config.appId,
            AppLogContext.getInstance().serverDeviceId, usedType, listOf(path), usedScene, JSONObject(params), FileUploadListener(usedType, path, usedScene, params, callback))
    }

}
