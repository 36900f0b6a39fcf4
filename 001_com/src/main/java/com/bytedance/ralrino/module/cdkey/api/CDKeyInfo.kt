/*
 * Holds a cdkey with its role and server; server defaults to empty.
 */
package com.bytedance.ralrino.module.cdkey.api

data class CDKeyInfo(val cdkey: String?, val role_id: String?, val server_id: String? = "")
