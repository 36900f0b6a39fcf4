/*
 * Activity and process ids for a gift exchange, plus settable server, role and source.
 */
package com.bytedance.ralrino.module.cdkey.api

data class GMUserInfo(val activityId: String?, val processId: String?, val fromH5: Boolean? = false) {
    var serverId: String? = ""
    var roleID: String? = ""
    var fromSource: String? = ""
}
