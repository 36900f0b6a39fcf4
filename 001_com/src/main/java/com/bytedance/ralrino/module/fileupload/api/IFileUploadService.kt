/*
 * Declares uploading one file by path, with optional type and scene, extra params and a completion
 * callback.
 */
package com.bytedance.ralrino.module.fileupload.api

import com.bytedance.ralrino.framework.module.spi.IService

interface IFileUploadService: IService {
    fun uploadFileAtPath(
        type: String?,
        scene: String?,
        params: Map<String, String>, // 外面的参数
        path: String, // 路径/文件
        callback: Callback)
}
